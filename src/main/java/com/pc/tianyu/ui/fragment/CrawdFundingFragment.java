/*
 * Lists goods page by page in a pull-to-refresh list, filtered by a caller-set type string and the
 * stored city. A pull-down, a tap on the empty layout, the first build and a resume after onStop
 * all reload from page 1. A pull-up derives the next page number from how many items mDatas holds.
 * mDatas is the one list the adapter is built over, and the response callback grows it in place.
 * Tapping an item passes its Goods to a detail page.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.R;
import com.pc.tianyu.adapter.CommodityAdapter;
import com.pc.tianyu.domain.DataEntity;
import com.pc.tianyu.domain.Goods;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.ui.Main;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.widget.EmptyLayout;
import com.pc.tianyu.widget.SlideShowView;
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
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 众筹页面
 *
 */
@SuppressLint("NewApi")
public class CrawdFundingFragment extends SupportFragment {
	@BindView(id = R.id.frg_crawd_funding_listview)
	private PullToRefreshList mPullToRefreshList;
	@BindView(id = R.id.empty_layout_crawd_funding)
	private EmptyLayout mEmptyLayout;
	/**
	 * Final because the adapter is constructed over this same instance; it is only cleared and
	 * refilled, never replaced.
	 */
	private final List<Goods> mDatas = new ArrayList<Goods>();
	private ListView mList;
	private CommodityAdapter mAdapter;
	private KJHttp kjh;
	private Main aty;
	/**
	 * Starts at 5, but refresh(int) sets it to 11 before the first request, so pull-up arithmetic
	 * uses 11 once anything has loaded.
	 */
	private int pageSize=5;
	private List<Goods> goods;
	private SlideShowView mShowView;
	private String cache;
	/**
	 * initWidget and each onResume set this to true and onStop clears it. Only a resume that
	 * follows onStop reloads, so the first resume after creation does not load twice.
	 */
	private boolean isLoad=true;	
	/**
	 * Read when each request is built, so a value set after the first load applies only from the
	 * next request.
	 */
	private String type;
	public String gettype() {
		return type;
	}
	public void setType(String type) {
	  this.type=type;	
	}
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		aty = (Main) getActivity();
		return LayoutInflater.from(getActivity()).inflate(R.layout.frg_crawd_funding,null);
	}

	/**
	 * 缓存5分钟，12-22点之间缓存10秒钟
	 */
	@Override
	protected void initData() {
		HttpConfig config = new HttpConfig();
		if (config != null) {
			// Current hour, or 0 if it cannot be parsed. Only hours 13 to 21 pass the strict
			// checks, e.g. 15 gives a 10 s cache, while 12 or 22 give 300 s.
			int hour=StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
			if(hour>12&&hour<22){
				config.cacheTime = 10;
			}else{
				config.cacheTime = 300;
			}
			config.useDelayCache = true;
			kjh = new KJHttp(config);
		}
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// 设置点击刷新
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changes the empty layout's state before reloading page 1.
				mEmptyLayout.setErrorType(2);
               refresh();
			}
		});
		// The list and its listeners must exist before fillUI starts the first load, since the
		// callback sets the adapter on mList.
		ListPreference();
		fillUI();
		isLoad=true;
	}

	/**
	 * 填充界面
	 */
	private void fillUI() {
		//判断缓存是否存在
		cache = "";
		if(!StringUtils.isEmpty(cache)){
		}
			// Always reached, so the first build always loads page 1.
			refresh();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(isLoad){
		}else{
			refresh();
		}
			isLoad=true;
	}
	@Override
	public void onStop() {
		super.onStop();
		isLoad=false;
	}
	@SuppressLint("NewApi")
	@TargetApi(9)
	private void ListPreference() {
		mList = mPullToRefreshList.getRefreshView();
		//透明分割线
		mList.setDivider(new ColorDrawable(android.R.color.transparent));
		mList.setOverscrollFooter(null);
		mList.setOverscrollHeader(null);
		mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Enables pulling up, which is what calls onPullUpToRefresh.
		mPullToRefreshList.setPullLoadEnabled(true);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle data = new Bundle();
				// The tapped Goods is sent under "goodsdetail" and the detail page opens with
				// request code 1.
				data.putSerializable("goodsdetail", (Goods)parent.getAdapter().getItem(position));
				SimpleBackActivity.postShowForResult(
						CrawdFundingFragment.this, 1,
						SimpleBackPage.Commodity, data);
			}
		});
		
		mPullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// With pageSize 11, 22 items give 22 % 11 == 0 and page 22/11+1 = 3. 23 items
				// leave a remainder and give page 23/11+2 = 4.
				if(mDatas.size()%pageSize!=0){
				//取倍数
					refresh(mDatas.size()/pageSize+2);
				}else{
					refresh(mDatas.size()/pageSize+1);
				}
				}
		});
	}
	
	/**
	 * Clears the list and reloads from page 1. Once an adapter exists, it first puts an empty Goods
	 * at index 0.
	 */
	private void refresh() {
		mDatas.clear();
		if (mAdapter != null) {
			// 添加一个空的占位项
			if (mAdapter != null) {
				Goods goods=new Goods();
				mDatas.add(goods);
			}
		}
		// The page 1 response is what brings the list back, after the reset above.
		refresh(1);
	}

	private void refresh(int index) {
		HttpParams h=new HttpParams();
		if(h!=null){
			h.put("pageNo", index);
			if(index<=1){
				// Both branches set 11, so every page, first or later, asks for 11 items.
				pageSize=11;
			}else{
				pageSize=11;
			}
			h.put("pageSize", pageSize);
			String location=(String)SharedPreferencesUtils.getParam(aty, "city", "成都");
			h.put("location", location);
			// The cache is emptied before every post, so the hour-based cache time from initData
			// does not hold across loads.
			kjh.cleanCache();
			System.out.println("type---->"+type);
			h.put("type",type);
			kjh.post("http://www.shop.example/api/getGoodsList",h ,false,new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					System.out.println("t---->"+t);
					if(t!=null){
					// If the body cannot be parsed into a DataEntity the method returns at once
					// and the empty layout stays shown. Ending the pull indicators is left to
					// onFinish.
					DataEntity<Goods> datas=GsonUtils.fromJson(t, new TypeToken<DataEntity<Goods>>() {}.getType());
					if(datas==null){
						return;
					}
					//获取当前页面的所有数据 
					goods = datas.getData();
					if(datas!=null||datas.getData()!=null){
						//长度为0 没有数据了
						int goodsCount = mDatas.size();
						if(goods!=null&&!goods.isEmpty()){
							mDatas.addAll(goods);
							if (mAdapter == null) {
								mAdapter = new CommodityAdapter(getActivity(), mDatas);
								mList.setAdapter(mAdapter);
							} else {
								// refash empties mDatas, so only a reload (page 1) goes through it: that
								// drops the placeholder. A later page stays added to the earlier ones.
								if (index <= 1) {
									mAdapter.refash(mDatas);
									mDatas.addAll(goods);
								}
							    mList.setAdapter(mAdapter);
							}
							// When the size is unchanged, the list is marked as having no more
							// data and a toast says so.
							if(goodsCount==mDatas.size()){
								mPullToRefreshList.setHasMoreData(false);
								ViewInject.toast("没有更多的数据了");
							}
							
						}else{
							// A page that comes back empty only shows a toast; the list and
							// adapter are left as they were.
							ViewInject.toast("没有更多数据");
							}
					}
				}
					// Runs for any body that reaches here, null included, but not after the early
					// return on a failed parse.
					mEmptyLayout.dismiss();
				}
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					// Ends both pull directions whatever the outcome, so neither indicator stays
					// spinning.
					mPullToRefreshList.onPullDownRefreshComplete();
					mPullToRefreshList.onPullUpRefreshComplete();
				}
			});
		}
	}

}
