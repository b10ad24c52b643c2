/*
 * Ad list screen built on a plain support Fragment, which does by hand what the framework base
 * class does. onCreateView resets the held ads and the adapter, inflates the layout, finds the
 * views and calls initData and then initWidget, which starts loading page one. refresh(page) posts
 * the page number, the page size and the stored city, then merges the returned ads into a sorted,
 * deduplicated set. Tapping an item opens the ad detail page for a result, passing the Ad in a
 * Bundle. setArguments keeps the channel name it is given.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.pc.tianyu.ui.Main;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.widget.EmptyLayout;
import com.pc.tianyu.widget.listview.FooterLoadingLayout;
import com.pc.tianyu.widget.listview.PullToRefreshBase;
import com.pc.tianyu.widget.listview.PullToRefreshList;

import java.util.Set;
import java.util.TreeSet;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

@SuppressLint("NewApi")
public class AdChannelFragment_bak extends Fragment {

	private EmptyLayout mEmptyLayout;
	private PullToRefreshList mRefreshLayout;
	private ListView mList;
	private AdAdapter adapter;
	private String channelName;
	// 重复数据的处理
	private final Set<Ad> mDatas = new TreeSet<Ad>();
	private KJHttp kjh;
	private int pageSize = 4;
	private String cache;
	private Main aty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Clearing these on each view creation makes a recreated view start with no held ads, so
		// the page arithmetic starts again from zero.
		mDatas.clear();
		adapter = null;
		aty = (Main) getActivity();
		View view = View.inflate(getActivity(), R.layout.frg_ad_list, null);
		mEmptyLayout = view.findViewById(R.dimen.x288);
		mRefreshLayout = view.findViewById(R.dimen.x287);
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		// initData must run before initWidget, because initWidget's first load posts through kjh.
		initData();
		initWidget(view);
		return view;
	}

	@Override
	public void setArguments(Bundle args) {
		// Only the "cname" string is kept; a null args Bundle makes getString throw.
		channelName = args.getString("cname");
	}

	protected void initData() {
		HttpConfig httpConfig = new HttpConfig();
		// The hour rule is the same as in the other list: hours 13 to 21 give 10, and every other
		// hour gives 5 * 60.
		if (StringUtils.toInt(StringUtils.getDataTime("HH"), 0) > 12 && StringUtils.toInt(StringUtils.getDataTime("HH"), 0) < 22) {
			httpConfig.cacheTime = 10;
		} else {
			httpConfig.cacheTime = 5 * 60;
		}
		httpConfig.useDelayCache = true;
		kjh = new KJHttp(httpConfig);
	}

	protected void initWidget(View parentView) {
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry sets the layout's error type and then reloads page one.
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

	/**
	 * listView相关设置
	 */
	private void listViewPreference() {
		mList = mRefreshLayout.getRefreshView();
		mList.setDivider(new ColorDrawable(android.R.color.transparent));// 去分割线
		mList.setOverscrollFooter(null);// 去底部阴影(API 9)
		mList.setOverscrollHeader(null); // 去顶部阴影(API 9)
		mList.setOverScrollMode(View.OVER_SCROLL_NEVER);// 去掉底部阴影 (API 9)
		mRefreshLayout.setPullLoadEnabled(true);
		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout()).setNoMoreDataText("学习不可贪多哦~");

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped Ad goes into the Bundle under "addetail". putSerializable takes a
				// Serializable, so Ad must implement it.
				Bundle data = new Bundle();
				data.putSerializable("addetail", (Ad) parent.getAdapter().getItem(position));
				// Request code 1 identifies this launch when the result comes back to this
				// fragment.
				SimpleBackActivity.postShowForResultAsV4Fragment(AdChannelFragment_bak.this, 1, SimpleBackPage.AdDetail, data);
			}
		});
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, 5 ads held gives 5 % 4 = 1, so page 5 / 4 + 2 = 3 is asked for; 4
				// held gives page 4 / 4 + 1 = 2.
				if (mDatas.size() % pageSize != 0) {
					refresh(mDatas.size() / pageSize + 2);
				} else {
					refresh(mDatas.size() / pageSize + 1);
				}
			}
		});
	}

	/**
	 * fill data
	 */
	private void fillUI() {
		cache = "";
		if (StringUtils.isEmpty(cache)) {
			refresh();
		} else {
			refresh();
		}
	}

	private void refresh() {
		refresh(1);
	}

	private void refresh(final int pageIndex) {
		HttpParams h = new HttpParams();
		h.put("pageNo", pageIndex);
		h.put("pageSize", pageSize);
		kjh.cleanCache();
		// The stored city defaults to null when none is saved, and it is put into the parameters
		// as it is.
		String location = (String) SharedPreferencesUtils.getParam(aty, "city", null);
		h.put("location", location);
		if (location == null && "".equals(location)) {
		}
		// Unlike the GET used by the other list, this sends its parameters as a POST.
		kjh.post("http://www.appserver.example/api/getAdvertiseLists", h, false, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The raw body is logged at debug level before parsing.
				KJLoger.debug("t----->：" + t);
				if (t != null) {
					DataEntity<Ad> d = GsonUtils.fromJson(t, new TypeToken<DataEntity<Ad>>() {
					}.getType());
					if (d != null && d.getData() != null) {
						int prevCount = mDatas.size();
						mDatas.addAll(d.getData());
						// The size is compared before the adapter is touched. When a later page
						// brought nothing new, or the first page is empty, pull-up loading stops
						// and a toast says so; reloading page 1 over ads already held does not.
						if (pageIndex > 1 ? prevCount == mDatas.size() : d.getData().isEmpty()) {
							mRefreshLayout.setHasMoreData(false);
							ViewInject.toast("没有更多的数据了");
						}
						if (adapter == null) {
							mList.setAdapter(adapter);
						} else {
							adapter.refresh(mDatas);
						}
					}
				}
				// The empty layout is hidden after any success, whether or not data came back.
				mEmptyLayout.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// The network error state is set only when the adapter is null or shows no rows.
				if (adapter == null || adapter.getCount() <= 0) {
					mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Both refresh indicators are ended, since either a pull-down or a pull-up may
				// have started this request.
				mRefreshLayout.onPullDownRefreshComplete();
				mRefreshLayout.onPullUpRefreshComplete();
			}
		});
	}
}
