/*
 * Shows a paged, pull-to-refresh list of media ads and opens a detail page for a tapped ad.
 * initData builds a KJHttp whose cache lifetime depends on the hour, and initWidget wires the
 * empty layout, the list and the refresh listeners, then starts the first load. refresh() empties
 * mDatas and pushes the empty list to the adapter. refresh(int) then posts page number, page size
 * and the saved city, and appends the returned ads to mDatas, creating the MediaAdapter on the
 * first reply. onDestroyView clears the image loader and drops the adapter so a rebuilt view gets
 * a new one.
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
import com.pc.tianyu.adapter.MediaAdapter;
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

public class MediaFragment extends SupportFragment {

	@BindView(id = R.id.medialist_mod)
	private PullToRefreshList mRefreshLayout;
	@BindView(id = R.id.empty_layout_media)
	private EmptyLayout mEmptyLayout;
	/**
	 * The one list the adapter shows; replies append to it and refresh() clears it.
	 */
	private final List<Ad> mDatas = new ArrayList<Ad>();
	private MediaAdapter mediaAdapter;
	/**
	 * Host Main activity from inflaterView, used to read preferences and as the adapter's context.
	 */
	private Main aty;
	private TravelAdAdapter adapter;
	private String cache;
	private KJHttp kjh;
	private String adType;
	/**
	 * Starts at 5, but refresh(int) sets it to 11 before every request, so after the first load
	 * the pull-up page counts use 11.
	 */
	private int pageSize = 5;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		aty = (Main) getActivity();
		return inflater.inflate(R.layout.frg_media, null);
	}

	@Override
	protected void initData() {
		// 网络配置
		HttpConfig config = new HttpConfig();
		// Current hour, or 0 if the time string is not a number; hours 13 to 21 give a 10 second
		// cache and others 300 seconds, so at 9 the lifetime is five minutes.
		int inttime = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		// 缓存的存活时间，单位：秒
		// 白天缓存时间短，晚上较晚
		if (inttime > 12 && inttime < 22) {
			// 缓存的存活时间，单位：秒
			config.cacheTime = 10;
		} else {
			config.cacheTime = 60 * 5;// 缓存5分钟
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
				// Resets the empty layout's state, then reloads from the first page.
				mEmptyLayout.setErrorType(8);
				refresh();
			}
		});

		ListPreference();
		fillUI();
	}

	private void fillUI() {
		cache = "";
		if (StringUtils.isEmpty(cache)) {
			refresh();
		} else {
			refresh();
		}
	}

	private ListView mList;
	private LoadImage loadImage = new LoadImage();

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@TargetApi(9)
	private void ListPreference() {
		mList = this.mRefreshLayout.getRefreshView();
		mList.setDivider(new ColorDrawable(android.R.color.transparent));
		// Removes the overscroll header and footer drawables and turns overscroll off, which is
		// why the method targets API 9.
		mList.setOverscrollFooter(null);
		mList.setOverscrollHeader(null);
		mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mRefreshLayout.setPullLoadEnabled(true);
		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout())
				.setNoMoreDataText("学习不可贪多哦~");
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle ba = new Bundle();
				// The Ad is taken from the list's adapter by position and passed as a Serializable
				// under "addetail" to the AdDetail page, with request code 1.
				Ad ad = (Ad) parent.getAdapter().getItem(position);
				ba.putSerializable("addetail", ad);
				SimpleBackActivity.postShowForResult(MediaFragment.this, 1,
						SimpleBackPage.AdDetail, ba);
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
						// With pageSize 11, 22 rows give 22 / 11 + 1 = page 3, and 15 rows give 15
						// / 11 + 2 = page 3.
						if (mDatas.size() % pageSize != 0) {

							refresh(mDatas.size() / pageSize + 2);
						} else {
							refresh(mDatas.size() / pageSize + 1);
						}
					}
				});
	}

	/**
	 * Gives each ad an order equal to its index plus the rows already in mDatas; with 11 held, the
	 * second new ad gets 12. Ads of type "news" have their info turned from HTML into text, and
	 * every ad needs a non-null advice type. A null or empty input gives an empty list, and mDatas
	 * itself is not changed.
	 */
	private List<Ad> addOrderAsNewsAd(List<Ad> datas) {
		int prevCount = mDatas.size();
		List<Ad> newsads = new ArrayList<Ad>();
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				Ad ad = datas.get(i);
				ad.setOrder(i + prevCount);
				if (ad.getAdviceType().equalsIgnoreCase("news")) {
					// 设置新闻类型
					ad.setInfo(Html2Text.Html2Text(ad.getInfo()));
				}
				newsads.add(ad);
			}
		}
		System.out.println("newsads=" + newsads.size());
		return newsads;
	}


	private void refresh(final int index) {
		HttpParams h = new HttpParams();
		h.put("pageNo", index);
		if (index <= 1) {
			pageSize = 11;
		} else {
			pageSize = 11;
		}
		h.put("pageSize", pageSize);

		String location = (String) SharedPreferencesUtils.getParam(aty,
				"city", "成都");
		h.put("location", location);
		kjh.post("http://www.appservice.example//api/getMediaList", h, false, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				KJLoger.debug("媒体列表--->："+t);
				if (t != null) {
					DataEntity<Ad> d = GsonUtils.fromJson(t,
							new TypeToken<DataEntity<Ad>>() {
							}.getType());
					if (d != null && d.getData() != null) {
						// Size before appending; an unchanged size means the page brought nothing,
						// so pulling for more is switched off.
						int prevCount = mDatas.size();
						mDatas.addAll(d.getData());
						// 刷新UI
						if (mediaAdapter == null) {
							mediaAdapter = new MediaAdapter(mDatas, aty);
							mList.setAdapter(mediaAdapter);
						} else {
							// On a first-page reply with fewer than 13 rows held, refreshSide()
							// runs before the list is handed to the adapter.
							if (index == 1 && mDatas.size() < 13) {
								mediaAdapter.refreshSide();
							}
							mediaAdapter.refresh(mDatas);
						}
						if (prevCount == mDatas.size()) {
							mRefreshLayout.setHasMoreData(false);
						}
					} else {
						ViewInject.toast("没有更多的数据了");
					}
				}
				mEmptyLayout.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// The network error layout appears only while the adapter has no rows.
				if (mediaAdapter == null || mediaAdapter.getCount() <= 0)
					mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Both pull states are completed on every finish, success or failure.
				mRefreshLayout.onPullDownRefreshComplete();
				mRefreshLayout.onPullUpRefreshComplete();
			}
		});
	}

	private void refresh() {
		// Clears the rows and, if the adapter exists, hands it the empty list so old rows vanish
		// before page 1 arrives.
		mDatas.clear();
		if (adapter != null) {
			mDatas.add(new Ad());
		}
		if (mediaAdapter != null) {
			mediaAdapter.refresh(mDatas);
		}
		refresh(1);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the image loader's contents along with the view.
		loadImage.clear();
		// The adapter was set on this view's list; a new view's list gets its own.
		mediaAdapter = null;
	}

}
