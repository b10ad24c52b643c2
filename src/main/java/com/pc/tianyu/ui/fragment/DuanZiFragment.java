/*
 * Shows a paged list of jokes fetched by HTTP POST in a pull-to-refresh ListView, opens a detail
 * page when a row is tapped, and reports share results with toasts. initData builds the KJHttp
 * client that every request needs, so it must run before initWidget configures the list and starts
 * the first load. A pull-down clears mDatas and fetches page 1, while a pull-up derives the next
 * page number from mDatas.size() and pageSize. Each successful response appends to mDatas, the one
 * list object passed both to JokeAdapter's constructor and to its refresh.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.R;
import com.pc.tianyu.adapter.JokeAdapter;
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
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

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

public class DuanZiFragment extends SupportFragment {

	private String cache;
	private KJHttp kjh;
	private Main aty;

	private final List<Ad> mDatas = new ArrayList<Ad>();
	private JokeAdapter jokeAdapter;

	@BindView(id = R.id.jokelist_mod)
	private PullToRefreshList mRefreshLayout;
	public ListView mList;

	@BindView(id = R.id.empty_layout_joke)
	private EmptyLayout mEmptyLayout;

	@SuppressLint("InflateParams")
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		aty = (Main) getActivity();
		return inflater.inflate(R.layout.frg_dz, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result is also passed to the Umeng share SDK, which uses it to complete share flows
		// that return to this fragment.
		UMShareAPI.get(aty).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initData() {
		HttpConfig config = new HttpConfig();
		// The hour of day picks the cache time, and a string that does not parse gives 0. For
		// example, "14" falls in 13–21 and gives 10, while "12" or "22" gives 5 * 60 = 300.
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		if (hour > 12 && hour < 22) {
			config.cacheTime = 10;
		} else {
			config.cacheTime = 5 * 60;
		}
		config.useDelayCache = true;

		kjh = new KJHttp(config);
		System.gc();
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty or error layout changes its state and reloads from page 1.
				// This is the retry path after onFailure has shown the network error.
				mEmptyLayout.setErrorType(2);
				refresh();
			}
		});

		// ListPreference assigns mList before fillUI sends the first request, and that request's
		// success handler sets the adapter on mList.
		ListPreference();
		fillUI();
	}

	private void fillUI() {
		cache = "";
		StringUtils.isEmpty(cache);
		
		refresh();
	}

	/**
	 * Starts at 5, but refresh(int) sets it to 11 before each request. The first request is sent
	 * during initWidget, so the pull-up arithmetic sees 11.
	 */
	private int pageSize = 5;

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
		// Text for the footer's no-more-data state, which onSuccess sets when a page adds no rows.
		footer.setNoMoreDataText("学习不可贪多哦~");

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Bundle args = new Bundle();
						// The tapped Ad goes to the AdDetail page under the key "addetail".
						// Request code 1 brings that page's result back through onActivityResult.
						args.putSerializable(
								"addetail",
								(Ad) parent.getAdapter().getItem(position));
						SimpleBackActivity.postShowForResult(
								DuanZiFragment.this, 1,
								SimpleBackPage.AdDetail, args);
					}
				});
		mRefreshLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pages start at 1. With 22 rows the count divides evenly, giving page
						// 22/11 + 1 = 3. With 15 rows there is a remainder, giving 15/11 + 2 = 3.
						if (mDatas.size() % pageSize != 0) {
							refresh(mDatas.size() / pageSize + 2);
						} else {
							refresh(mDatas.size() / pageSize + 1);
						}
					}
				});
		
		System.gc();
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
				// Order continues from the rows already held: with 11 in mDatas, datas.get(0) gets
				// 11 and datas.get(1) gets 12. A null or empty input gives an empty list.
				ad.setOrder(i + preCount);

				if (ad.getAdviceType().equalsIgnoreCase("news")) {
					ad.setInfo(Html2Text.Html2Text(ad.getInfo()));
				}
				newsads.add(ad);
			}
		}
		System.out.println("newsads=" + newsads.size());
		return newsads;
	}

	private void refresh(final int index) {
		System.gc();
		HttpParams h = new HttpParams();
		h.put("pageNo", index);
		if(index<=1){
			pageSize = 11;
		}else{
			pageSize = 11;
		}
		h.put("pageSize", pageSize);
		// The city saved under "city" in shared preferences is sent as location, with a fixed
		// default city when none is saved.
		String cityName = (String) SharedPreferencesUtils.getParam(aty, "city", "成都");
		h.put("location", cityName);

		kjh.post("http://www.app.example/api/getJokeList", h, false, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				KJLoger.debug("段子列表--->：" + t);
				// A null body skips parsing but still reaches the dismissal of the empty layout.
				if (t != null) {
					DataEntity<Ad> d = GsonUtils.fromJson(t,new TypeToken<DataEntity<Ad>>() {}.getType());
					if (d != null && d.getData() != null) {
						// The size is taken before appending so that an empty page can be
						// detected: equal sizes afterwards mean the server had nothing further.
						int preCount =  mDatas.size();
						mDatas.addAll(d.getData());

						// Only the first success after the view is built creates the adapter.
						// Later pages just call refresh with the grown list.
						if (jokeAdapter == null) {
							jokeAdapter = new JokeAdapter(
									mDatas, aty, mList,umShareListener);
							mList.setAdapter(jokeAdapter);
						} else {
							if(index==1){
								if(mDatas.size()<(pageSize+2)){
								}
							}
							jokeAdapter.refresh(mDatas);
						}
						System.out.println("jokeAdapter------>"+jokeAdapter.getCount());
						if(preCount == mDatas.size()){
							mRefreshLayout.setHasMoreData(false);
							ViewInject.toast("没有更多的数据了");
						}
					}else{
						// A body that does not parse, or has no data, is reported as no more data,
						// but setHasMoreData is left unchanged.
						ViewInject.toast("没有更多的数据了");
					}
				} 

				mEmptyLayout.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// The network error screen appears only when no rows are shown, so a failed
				// pull-up keeps the rows already loaded.
				if (jokeAdapter == null || jokeAdapter.getCount() <= 0) {
					mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();

				// One callback serves both gestures, so both pull states are ended, whichever
				// gesture started the request and whether it succeeded or failed.
				mRefreshLayout.onPullDownRefreshComplete();
				mRefreshLayout.onPullUpRefreshComplete();
			}
		});
		System.gc();
	}

	private void refresh() {
		// After the first load, the adapter is told that the list was emptied.
		mDatas.clear();
		if (jokeAdapter != null) {
			jokeAdapter.refresh(mDatas);
		}
		refresh(1);
		System.gc();
	}
	
	

	private LoadImage loadImage = new LoadImage();

	/**
	 * 方法描述：分享后得到信息
	 */
	public UMShareListener umShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(aty, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(aty, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(aty, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		loadImage.clear();
		System.gc();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		loadImage.clear();
		// The adapter was set on this view's list; a new view's list gets its own.
		jokeAdapter = null;
	}
}
