/*
 * Shows a row of news channel tabs above a pull-to-refresh list of news and ad items loaded page
 * by page from a remote list service. Each channel tab is a radio button whose id equals its
 * position in the channel list from ChannelDb; checking a different tab opens a host fragment or a
 * back page for that channel. Pages opened for result (request code 1) put the first tab back on
 * return, with current reset to 0 so the re-check opens nothing. Both refresh paths append parsed
 * items to mDatas, which the lazily created NewsAdAdapter displays.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.R;
import com.pc.tianyu.adapter.NewsAdAdapter;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.domain.DataEntity;
import com.pc.tianyu.domain.NewsAd;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.ui.Main;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.ChannelDb;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.Html2Text;
import com.pc.tianyu.widget.EmptyLayout;
import com.pc.tianyu.widget.listview.FooterLoadingLayout;
import com.pc.tianyu.widget.listview.PullToRefreshBase;
import com.pc.tianyu.widget.listview.PullToRefreshList;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * @菜单：新闻
 * @@二级菜单：导航新闻
 * 
 * 
 */
@SuppressLint("NewApi")
public class NewsFragment extends SupportFragment{

	/**
	 * Hosting activity, cast to Main in inflaterView; used as context and to switch fragments by
	 * index in navtoAct.
	 */
	private Main aty;
	@BindView(id = R.id.rgChannel)
	private RadioGroup rgChannel;//频道容器
	
	@BindView(click=true,id = R.id.leftChannel)
	private ImageView leftImg;//左箭头
	
	@BindView(click=true,id = R.id.rightChannel)
	private ImageView rightImg;//右箭头
	@BindView(id = R.id.hvChannel)
	private HorizontalScrollView hvChannel;
	
	@BindView(id = R.id.mEmptyLayout)
	private EmptyLayout mEmptyLayout;//空页面
	@BindView(id = R.id.mRefreshLayout)
	private PullToRefreshList mRefreshLayout;//下拉刷新部件
	private ListView mList;//新闻列表组件
	/**
	 * Position of the tab whose measured width ScrollToX uses as its next step; it moves in step
	 * with the offset x.
	 */
	int index=0;
	
	/**
	 * Backing list shared with the adapter: cleared on each full reload, appended to on each page,
	 * and after the first load it starts with a blank placeholder item.
	 */
	private final List<NewsAd> mDatas = new ArrayList<>();//新闻列表数据
	/**
	 * Set again by refresh(int) before each request; the pull-up handler reads it to work out the
	 * next page number.
	 */
	private int pageSize = 5;//页面大小
	/**
	 * 存储文章Atapter
	 */
	private NewsAdAdapter adapter;

	/**
	 * 频道
	 */
	private List<String> newchannels;
	
	
	private String cache;
	private KJHttp kjh;

	/**
	 * 当前频道
	 */
	private int current;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		aty= (Main) getActivity();
		
		return View.inflate(aty, R.layout.frg_news, null);
	}

	@Override
	protected void initData() {
		HttpConfig config = new HttpConfig();
		
		// Current hour from the clock, 0 if it cannot be parsed. Hours 13 to 21 use cache time 10
		// and every other hour uses 300, so 15 gives 10 while 12 and 22 give 300.
		int hour=StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		if(hour>12&&hour<22){
			config.cacheTime = 10;
		}else{
			config.cacheTime = 300;
		}
		config.useDelayCache=true;
		kjh = new KJHttp(config);
	}

	/**
	 * Maps a channel label to a destination: four labels switch Main to fragments 1, 2, 4 and 5,
	 * one opens the join-in page, and any other label opens the ad list page with the label passed
	 * as advertiseType.
	 */
	private void navtoAct(String advertiseType){
		if(advertiseType.equals("热点")){
			aty.changeFragmentAtIndex(1);
		}else if(advertiseType.equals("广告")){
			aty.changeFragmentAtIndex(2);
		}else if(advertiseType.equals("奖池")){
			aty.changeFragmentAtIndex(4);
		}else if(advertiseType.equals("共赢圈")){
			aty.changeFragmentAtIndex(5);
		}else if(advertiseType.equals("加盟代理")){
			
			SimpleBackActivity.postShowWith(aty, SimpleBackPage.JoinIn);
		}else{
			Bundle data = new Bundle();
			data.putSerializable("advertiseType", advertiseType);
			// Opened for result, so coming back runs onActivityResult and the tab row returns to
			// the first channel.
			SimpleBackActivity.postShowForResult(this, 1, SimpleBackPage.AdMoreDetail, data);
		}
		
	}
	
	/**
	 * Sets current to 0 before checking button 0. The listener then sees checkedId equal to
	 * current and returns, so the reset opens nothing.
	 */
	public void setRgChannel(){
		if(rgChannel!=null){
			current=0;
			((RadioButton)rgChannel.getChildAt(0)).setChecked(true);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result from pages opened here, whatever the request or result code.
		setRgChannel();
	}

	@Override
	protected void initWidget(View parentView) {
		// Tabs are built before the check listener is attached, so initTab's check(0) opens
		// nothing on startup.
		initTab(aty.getLayoutInflater());
		
		/**
		 * tab切换监听
		 */
		rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button ids equal their list positions (set in initTab), so checkedId doubles as
				// the index into newchannels. A check of the current channel (setRgChannel putting
				// the first button back) opens nothing.
				if(checkedId==current){
					return;
				}
				current=checkedId;

				System.out.println("current="+current);
				navtoAct(newchannels.get(checkedId));
			}
		});
		
		/**
		 * 空页面点击重新加载
		 */
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEmptyLayout.setErrorType(2);
				refresh();
			}
		});

		// 设置
		listViewPreference();
		// Starts the first load once the list view and refresh listeners are in place.
		fillUI();
	}

	@SuppressLint("NewApi")
	private void listViewPreference() {
		mList = mRefreshLayout.getRefreshView();
		mList.setDivider(new ColorDrawable(android.R.color.transparent));

		mList.setOverscrollFooter(null);
		mList.setOverscrollHeader(null);
		mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Enables the pull-up gesture that calls onPullUpToRefresh to fetch the next page.
		mRefreshLayout.setPullLoadEnabled(true);// 上拉有效
		
		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout()).setNoMoreDataText("学习不可贪多哦~");
		// Items of type news (any letter case) open the news detail page with the item itself. Any
		// other type is turned into an Ad carrying the item's id as a string and its advertise
		// info, and opens the ad detail page.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle data = new Bundle();
				NewsAd newsad = (NewsAd) parent.getAdapter().getItem(position);
				System.out.println("type="+newsad.getType());
				if(newsad.getType().equalsIgnoreCase("news")){
					data.putSerializable("newsdetail", newsad);
					SimpleBackActivity.postShowForResult(NewsFragment.this, 1, SimpleBackPage.NewsDetail, data);
				}else{
					Ad ad =new Ad();
					System.out.println("adurl="+newsad.getAdvertiseInfo());
					ad.setId(""+newsad.getId());
					ad.setInfo(newsad.getAdvertiseInfo());
					data.putSerializable("addetail", ad);
					SimpleBackActivity.postShowForResult(NewsFragment.this, 1, SimpleBackPage.AdDetail, data);
				}
				
				
				
			}
		});
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> pullToRefreshBase) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> pullToRefreshBase) {
				// Chooses the next page number from the current item count, leaving out the blank
				// first item of a reload. A count that is a multiple of pageSize adds 1, any other
				// count adds 2. With pageSize 11, 22 items request page 3 and 25 items request page 4.
				int size = mDatas.isEmpty() || mDatas.get(0).getId() != null ? mDatas.size() : mDatas.size() - 1;
				if (size % pageSize != 0) {
					refresh(size / pageSize + 2);
				} else {
					refresh(size / pageSize + 1);
				}
			}
		});
	}

	private void fillUI() {

		cache = "";
		if (!StringUtils.isEmpty(cache)) {
			if (mDatas == null)
				return;

		}
		refresh();

	}

	/**
	 * 将列表数据添加顺序值
	 * @param datas
	 * @return
	 */
	private List<NewsAd> addOrderAsNewsAd(List<NewsAd> datas) {
		// Size before this page, so order values continue the existing numbering: with 11 items
		// already shown, three new items get orders 11, 12 and 13.
		int prevCount=mDatas.size();
		List<NewsAd> newsads = new ArrayList<>();
		
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				NewsAd newsad = datas.get(i);
				newsad.setOrder(i + prevCount);
				// Only news items have their HTML info turned into plain text; ad items keep their
				// info as received.
				if(newsad.getType().equalsIgnoreCase("news")){
					newsad.setInfo(Html2Text.Html2Text(newsad.getInfo()));
				}
				newsads.add(newsad);
			}
		}
		System.out.println("newsads="+newsads.size());
		return newsads;
	}

	/**
	 * 刷新列表 (第一次刷新)
	 */
	private void refresh() {
		// Full reload from page 1. On the first load the adapter is still null, so no placeholder
		// is added and the list starts with real items.
		mDatas.clear();
		if(adapter!=null)
		mDatas.add(new NewsAd());
		refresh(1);
	}

	/**
	 * 刷新列表 (刷新更多)
	 * 
	 * @param index
	 */
	private void refresh(int index) {
		HttpParams h = new HttpParams();
		h.put("pageNo", index);
		// Both branches set 11, so every page, first or later, is requested with pageSize 11.
		if (index <= 1)
			pageSize = 11;
		else
			pageSize = 11;
		h.put("pageSize", pageSize);

		kjh.cleanCache();
		kjh.post("https://www.newsapp.example/api/getNewsList", h, false, new HttpCallBack() {
			// 文章返回数据
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				KJLoger.debug("新闻列表："+t);
				if (t != null) {
					DataEntity<NewsAd> d = GsonUtils.fromJson(t, new TypeToken<DataEntity<NewsAd>>() {
					}.getType());
					
					//判断是否有更多的数据
					if(d!=null&&d.getData()!=null){
						// If the parsed page adds nothing, the list is marked as having no more
						// data and the user is told.
						int prevCount=mDatas.size();
						mDatas.addAll(addOrderAsNewsAd(d.getData()));
						if(prevCount==mDatas.size()){
							mRefreshLayout.setHasMoreData(false);
							ViewInject.toast("没有更多的数据了");
						}
						
						
						// The adapter is built on the first successful page and only refreshed
						// with mDatas after that.
						if (adapter == null) {
							adapter = new NewsAdAdapter(mList, mDatas,R.layout.item_news_ad,NewsFragment.this,aty);
							mList.setAdapter(adapter);
						} else {
							adapter.refresh(mDatas);
						}
					}else{
						ViewInject.toast("没有更多的数据了");
					}
					
				}
				// The empty layout is hidden after any success, even when the body was null or
				// held no data.
				mEmptyLayout.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// The network error view appears only when nothing is on screen yet; a failed
				// later page leaves the shown items in place.
				if (adapter == null || adapter.getCount() <= 0) {
					mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				} 
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Both pull directions are completed because the request does not track which
				// gesture started it.
				mRefreshLayout.onPullDownRefreshComplete();
				mRefreshLayout.onPullUpRefreshComplete();
			}
		});
	}
	
	/**
	 * 添加tab页标签
	 * 
	 * @param inflater
	 */
	private void initTab(LayoutInflater inflater) {
		// Returns the channel labels; when it returns null, no tabs are built and newchannels
		// stays null.
		newchannels = ChannelDb.getNewsChannel();
		if(newchannels!=null){
			for (int i = 0; i < newchannels.size(); i++) {
				RadioButton rb = (RadioButton) inflater.inflate(R.layout.tab_rb, null);
				// The id equals the list position, which the check listener and navtoAct depend on
				// to look up the label.
				rb.setId(i);
				rb.setText(newchannels.get(i));
				rgChannel.addView(rb, new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
		
			}
			rgChannel.check(0);
		}
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		// The arrow views reach here because their BindView annotations set click to true.
		switch (v.getId()) {
		case R.id.leftChannel:
			preOrNext(0);
			break;

		case R.id.rightChannel:
			preOrNext(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 左右导航事件（小于频道总数）
	 * @param flag 0 左action 非0 右action
	 */
	private void preOrNext(int flag){
		KJLoger.debug("current="+current);
		// Flag 0 passes on as ScrollToX(0); any other flag passes on as ScrollToX(1).
		if(flag==0){
			ScrollToX(0);
		}else{
			ScrollToX(1);
		}
	}
	/**
	 * Scroll offset that ScrollToX builds up from tab widths and passes to smoothScrollTo.
	 */
	int x=0;
	/**
	 * 横向滚动事件
	 * @param flag 0 向左 1 向右 
	 */
	public void ScrollToX(int flag) {
		// Uses the measured width of the button at index as the scroll step. Flag 0 moves right by
		// that width and advances index, only while a button follows and x is short of the end
		// of the scroll range. Flag 1 steps back only while x > 0. Buttons 120 px wide give x = 240
		// and index 2 after two flag-0 calls.
		RadioButton rb = (RadioButton) rgChannel.getChildAt(index);
		super.getActivity().getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
		int width = rb.getMeasuredWidth();
		if(flag==0){
			if(index<rgChannel.getChildCount()-1&&x<rgChannel.getWidth()-hvChannel.getWidth()){
				x+=width;
				index++;
			}
		}else{//向左
			if(x>0){
				x-=width;
				index--;
			}
		}
		hvChannel.smoothScrollTo(x, 0);
	}
	
	/**
	 * 页面选中时调用
	 * @param idx
	 */
	public void onPageSelected(int idx) {
		// Checking the tab fires the check listener, so selecting a page index different from
		// current also navigates to that channel.
		KJLoger.debug("idx="+idx);
		setTab(idx);
	}

	/**
	 * 选中标签并滚动到屏幕中间
	 * @param idx
	 */
	private void setTab(int idx) {

		RadioButton rb = (RadioButton) rgChannel.getChildAt(idx);
		
		rb.setChecked(true);
		int left = rb.getLeft();
		int width = rb.getMeasuredWidth();
		
		DisplayMetrics metrics = new DisplayMetrics();
		super.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Scroll offset that puts the tab's centre at the screen centre. With left 600, width 120
		// and a screen 720 px wide, x = 600 + 60 - 360 = 300.
		int x = left + width / 2 - metrics.widthPixels / 2;
		
		hvChannel.smoothScrollTo(x, 0);
		
	}

}
