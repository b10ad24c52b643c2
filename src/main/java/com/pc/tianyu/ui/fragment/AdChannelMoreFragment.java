/*
 * Shows one ad channel as a pull-to-refresh list of pages fetched over HTTP. Page 1 is requested
 * when the widgets are built, on every resume, on pull-down and on a tap of the empty layout.
 * Pull-up asks for a page number worked out from how many items are already held. Each response is
 * merged into the sorted, duplicate-free mDatas set, which then feeds the adapter. Requests go out
 * only for the channel "旅游", and tapping an item opens the ad detail page with that Ad.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.R;
import com.pc.tianyu.adapter.AdAdapter;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.domain.DataEntity;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.widget.EmptyLayout;
import com.pc.tianyu.widget.listview.FooterLoadingLayout;
import com.pc.tianyu.widget.listview.PullToRefreshBase;
import com.pc.tianyu.widget.listview.PullToRefreshList;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

@SuppressLint("NewApi")
public class AdChannelMoreFragment extends TitleBarFragment {
	private SimpleBackActivity aty;
	private KJHttp kjh;
	/**
	 * Set through setChannelName or from the bundle's "advertiseType" in initData; refresh calls
	 * equals on it, so it must be non-null before any request.
	 */
	private String channelName;
	private AdAdapter adapter;
	private ListView mList;
	@BindView(id = R.dimen.x288)
	private EmptyLayout mEmptyLayout;
	@BindView(id = R.dimen.x287)
	private PullToRefreshList mRefreshLayout;

	private final Set<Ad> mDatas = new TreeSet<Ad>(); // 这里使用Set过滤重复数据

	/**
	 * Sent as the page size of every request and also used by pull-up to turn the held item count
	 * into the next page number.
	 */
	private int pageSize = 4;

	private String cache;

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host is the SimpleBackActivity that opens this page (AdMoreDetail).
		aty = (SimpleBackActivity) getActivity();
		return inflater.inflate(R.layout.frg_ad_list, null);
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
	}

	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
		actionBarRes.title = channelName;
		actionBarRes.backImageId = R.drawable.a_news_detail_back;
	}

	@Override
	protected void initData() {
		HttpConfig con = new HttpConfig();
		// The hour is parsed from "HH" and falls back to 0 if unparsable, so hours 13 to 21 get a
		// cache time of 10 while 12, 22 and 0 get 300.
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		// shorter cache during the daytime hours
		if (hour > 12 && hour < 22) {
			con.cacheTime = 10;
		} else {
			con.cacheTime = 300;
		}
		con.useDelayCache = true;
		kjh = new KJHttp(con);
		// A non-null bundle replaces any name set earlier through setChannelName, even with null
		// when the key is absent.
		Bundle bundle = aty.getBundleData();
		if (bundle != null) {
			channelName = (String) bundle.get("advertiseType");
		}
	}

	@Override
	protected void initWidget(View root) {
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty or error layout switches it to error type 2 and reloads from
				// page 1.
				mEmptyLayout.setErrorType(2);
				refresh();
			}
		});
		listViewPreference();
		fillUI();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void listViewPreference() {
		mList = mRefreshLayout.getRefreshView();
		mList.setDivider(new ColorDrawable(android.R.color.transparent));
		mList.setOverscrollFooter(null);
		mList.setOverscrollHeader(null);
		mList.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mRefreshLayout.setPullLoadEnabled(true);
		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout()).setNoMoreDataText("学习不可贪多哦~");
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bd = new Bundle();
				// The tapped Ad travels as a Serializable under "addetail", the same key
				// AdDiatalFragment1 reads back; 1 is the request code.
				bd.putSerializable("addetail", (Ad) parent.getAdapter().getItem(position));
				SimpleBackActivity.postShowForResult(AdChannelMoreFragment.this, 1, SimpleBackPage.AdDetail, bd);
			}
		});
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With 8 items and pageSize 4, 8 % 4 is 0, so page 8 / 4 + 1 = 3 is asked for;
				// with 6 items the remainder is 2, so page 6 / 4 + 2 = 3 is asked for as well.
				if (mDatas.size() % pageSize != 0) {
					refresh(mDatas.size() / pageSize + 2);
				} else {
					refresh(mDatas.size() / pageSize + 1);
				}
			}
		});
	}

	private void fillUI() {
		cache = "";
		StringUtils.isEmpty(cache);
		refresh();
	}

	private void refresh() {
		refresh(1);
	}

	/**
	 * Builds the query from the page number, page size, channel name and the saved city (default
	 * "成都"), and clears the KJHttp cache before each post.
	 */
	private void refresh(final int pageIndex) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("pageNo", pageIndex);
		httpParams.put("pageSize", pageSize);
		httpParams.put("advertiseType", channelName);
		final String city = (String) SharedPreferencesUtils.getParam(aty, "city", "成都");
		httpParams.put("location", city);
		kjh.cleanCache();
		// For any other channel name no request is sent.
		if (channelName.equals("旅游")) {
			kjh.post("http://www.adsapp.example/api/getTravelList", httpParams, false, new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					if (t != null) {
						DataEntity<Ad> de = GsonUtils.fromJson(t, new TypeToken<DataEntity<Ad>>() {
						}.getType());
						if (de != null && de.getData() != null) {
							// Taken before the merge so the check below can tell whether this page
							// added anything new.
							int preSize = mDatas.size();
							List<Ad> datas = de.getData();
							mDatas.addAll(datas); // 这里使用Set过滤重复数据并自动排序好
							// The first successful response builds the adapter from that page's
							// list alone; every later one hands the whole merged set to
							// adapter.refresh.
							if (adapter == null) {
								adapter = new AdAdapter(mList, datas, R.layout.item_news_ad, AdChannelMoreFragment.this, channelName);
								mList.setAdapter(adapter);
							} else {
								adapter.refresh(mDatas);
							}
							// A later page that adds nothing new, including a page made only of
							// duplicates, or an empty first page ends pull-up loading. Reloading
							// page 1 over items already held leaves it as it is.
							if (pageIndex > 1 ? preSize == mDatas.size() : datas.isEmpty()) {
								mRefreshLayout.setHasMoreData(false);
							}
						}
					}
					// The empty layout is dismissed after any successful response, even one that
					// yields no parsable data.
					mEmptyLayout.dismiss();
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					// The network error is shown only while the list is empty; items already on
					// screen stay when a request fails.
					if (adapter == null || adapter.getCount() <= 0) {
						mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Both indicators are completed because the same callback serves pull-down and
					// pull-up requests.
					mRefreshLayout.onPullDownRefreshComplete();
					mRefreshLayout.onPullUpRefreshComplete();
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 each time the page comes back; together with the load from initWidget
		// this can repeat page 1, which the set absorbs without duplicating rows.
		refresh();
	}
}
