/*
 * Shows a paged list of game ads fetched by HTTP POST in a pull-to-refresh ListView, keeps a blank
 * Ad as the first row, and opens a detail page for a tapped row. initData must build the KJHttp
 * client before initWidget configures the list and starts the first load. A pull-down resets
 * mDatas to the blank row and fetches page 1, while a pull-up computes the next page number from
 * mDatas.size(). Responses append to mDatas, the list given to TravelAdAdapter at creation and on
 * every refresh.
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
import com.pc.tianyu.adapter.TravelAdAdapter;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.domain.DataEntity;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.ui.Main;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.Html2Text;
import com.pc.tianyu.utils.LoadImage;
import com.pc.tianyu.utils.SharedPreferencesUtils;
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

public class GameFragment extends SupportFragment{
	
	private String cache;
	private KJHttp kjh;
	private Main aty;

	private final List<Ad> mDatas = new ArrayList<Ad>();
	private TravelAdAdapter adapter;

	@BindView(id = R.id.gamelist_mod)
	private PullToRefreshList mRefreshLayout;
	private ListView mList;

	@BindView(id = R.id.empty_layout_game)
	private EmptyLayout mEmptyLayout;

	private String channelName;
	private String adType;

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		aty = (Main) getActivity();
		return inflater.inflate(R.layout.frg_game, null);
	}

	@Override
	protected void initData() {
		HttpConfig config = new HttpConfig();
		// The hour picks the cache time, and an unparsable hour counts as 0. For example, hour 15
		// gives 10, while hour 8 gives 300.
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		if (hour > 12 && hour < 22) {
			config.cacheTime = 10;
		} else {
			config.cacheTime = 5 * 60;
		}
		config.useDelayCache = true;

		kjh = new KJHttp(config);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty or error layout changes its state and reloads page 1, which is
				// the retry after a network error.
				mEmptyLayout.setErrorType(2);
				refresh();
			}
		});

		// mList must be assigned here before fillUI sends the first request, because that
		// request's success handler sets the adapter on it.
		ListPreference();
		fillUI();
	}

	private void fillUI() {
		cache = "";
		StringUtils.isEmpty(cache);
		refresh();
	}

	/**
	 * Starts at 4, but refresh(int) sets it to 11 before each request, so the pull-up arithmetic
	 * sees 11.
	 */
	private int pageSize = 4;

	/**
	 * 方法描述：ListView设置及点击、刷新事件
	 */
	@SuppressLint("NewApi")
	@TargetApi(9)
	private void ListPreference() {
		mList = mRefreshLayout.getRefreshView();
		mList.setDivider(new ColorDrawable(android.R.color.transparent));
		mList.setOverscrollFooter(null);
		mList.setOverscrollHeader(null);
		mList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		mRefreshLayout.setPullLoadEnabled(true);

		FooterLoadingLayout footer = (FooterLoadingLayout) mRefreshLayout
				.getFooterLoadingLayout();
		footer.setNoMoreDataText("学习不可贪多哦~");

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Bundle args = new Bundle();
						// The tapped Ad is passed to the AdDetail page under "addetail" with
						// request code 1.
						args.putSerializable("addetail", (Ad) parent.getAdapter().getItem(position));
						SimpleBackActivity.postShowForResult(GameFragment.this, 1, SimpleBackPage.AdDetail, args);
					}
				});
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						refresh();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						
						// Row 0 is the blank banner row. With pageSize 11, 1 + 11 rows ask for page 2;
						// after a part page (the last one) the page asked comes back empty.
						if (mDatas.size() % pageSize != 0) {
							// Another trace: the banner row plus two full pages, 1 + 22 = 23 rows,
							// gives (23 - 2) / 11 + 2 = 3.
							refresh((mDatas.size() - 2) / pageSize + 2);
						} else {
							refresh((mDatas.size() - 2) / pageSize + 2);
						}
					}
				});
	}

	/**
	 * 功能描述:把服务器得到的HTML信息清理成为纯文体信息,并赋上位置
	 * 
	 * @param datas
	 * @return
	 */
	private List<Ad> addOrderAsNewsAd(List<Ad> datas) {
		int preCount = mDatas.size();
		List<Ad> newsads = new ArrayList<Ad>();
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				Ad ad = datas.get(i);
				ad.setOrder(i + preCount);

				if (ad.getAdviceType().equalsIgnoreCase("news")) {
					ad.setInfo(Html2Text.Html2Text(ad.getInfo()));
				}
				newsads.add(ad);
			}
		}
		return newsads;
	}

	private void refresh(final int index) {
		HttpParams h = new HttpParams();
		h.put("pageNo", index);
		if(index<=1){
			pageSize = 11;
		}else{
			pageSize = 11;
		}
		h.put("pageSize", pageSize);
		// The city saved under "city" is sent as location, with a fixed default when none is
		// saved.
		String cityName = (String) SharedPreferencesUtils.getParam(aty, "city", "成都");
		h.put("location", cityName);
		
		kjh.post("http://www.app.example//api/getGameList", h, false, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				KJLoger.debug("游戏列表--->：" + t);
				// A null body skips parsing but still dismisses the empty layout.
				if (t != null) {
					DataEntity<Ad> d = GsonUtils.fromJson(t, new TypeToken<DataEntity<Ad>>() {}.getType());
					if (d != null && d.getData() != null) {
						// Sizes are compared before and after appending, and an unchanged size
						// marks the end of the data.
						int preCount =  mDatas.size();
						mDatas.addAll(d.getData());

						// Only the first success after the view is built creates the adapter.
						// Later pages call refresh on the same list.
						if (adapter == null) {
							adapter = new TravelAdAdapter(mList, mDatas,
									R.layout.item_news_ad, GameFragment.this,
									"game", aty);
							mList.setAdapter(adapter);
						} else {
							if(index==1){
								// After a page-1 reload, mDatas holds the blank row plus the page.
								// For example, 1 + 11 = 12, which is below 11 + 2 = 13, so
								// refreshSide runs, while a 12-row page gives 13 and skips it.
								if(mDatas.size()<(pageSize+2)){ //滚动实现二个列表刷新
									adapter.refreshSide();
								}
							}
							adapter.refresh(mDatas);
						}
						if(preCount == mDatas.size()){
							mRefreshLayout.setHasMoreData(false);
						}
					}else{
						// An unparsable body, or one without data, is reported as no more data,
						// and setHasMoreData is left as it was.
						ViewInject.toast("没有更多的数据了");
					}
				}
				mEmptyLayout.dismiss();
			}
			
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// The network error screen appears only when nothing is shown, so a failed pull-up
				// keeps the loaded rows.
				if (adapter == null || adapter.getCount() <= 0) {
					mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Both pull states are ended because one callback serves both gestures.
				mRefreshLayout.onPullDownRefreshComplete();
				mRefreshLayout.onPullUpRefreshComplete();
			}
		});
	}

	private void refresh() {
		// A blank Ad is put first (the banner row), so the list restarts from one entry, and the
		// adapter is told.
		mDatas.clear();
		mDatas.add(new Ad());
		if (adapter != null) {
			adapter.refresh(mDatas);
		}
		refresh(1);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private LoadImage loadImage = new LoadImage();

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		loadImage.clear();
		// The adapter was set on this view's list; a new view's list gets its own.
		adapter = null;
	}
}
