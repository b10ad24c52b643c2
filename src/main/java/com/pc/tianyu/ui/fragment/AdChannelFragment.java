/*
 * Shows a paged list of ads with pull-down refresh and pull-up loading. initData builds a client
 * whose cache time depends on the hour. initWidget wires the retry click and list settings, then
 * loads page one through fillUI. Each refresh(page) requests pageSize ads and merges them into the
 * sorted set mDatas, which drops duplicates. The adapter is built from the first result and
 * refreshed from the whole set after that. onResume reloads page one as well, and onFinish ends
 * whichever refresh gesture started the request.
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
import com.pc.tianyu.adapter.AdMoreAdapter;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.domain.DataEntity;
import com.pc.tianyu.ui.Main;
import com.pc.tianyu.utils.GsonUtils;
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
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

@SuppressLint("NewApi")
public class AdChannelFragment extends SupportFragment {

	@BindView(id = R.dimen.x288)
	private EmptyLayout mEmptyLayout;
	@BindView(id = R.dimen.x287)
	private PullToRefreshList mRefreshLayout;
	private ListView mList;
	private AdMoreAdapter adapter;
	// 重复数据的处理
	private final Set<Ad> mDatas = new TreeSet<Ad>();
	private KJHttp kjh;
	/**
	 * Sent with every request and also used to work out which page a pull-up asks for.
	 */
	private int pageSize = 4;
	private String cache;
	private Main aty;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		aty = (Main) getActivity();
		return View.inflate(aty, R.layout.frg_ad_list, null);
	}

	@Override
	protected void initData() {
		HttpConfig httpConfig = new HttpConfig();
		// Only hours 13 to 21 get the short cache time of 10. Hour "14" gives 10, hour "12" gives
		// 5 * 60, and an unparsable hour becomes 0 and also gives 5 * 60.
		if (StringUtils.toInt(StringUtils.getDataTime("HH"), 0) > 12 && StringUtils.toInt(StringUtils.getDataTime("HH"), 0) < 22) {
			httpConfig.cacheTime = 10;
		} else {
			httpConfig.cacheTime = 5 * 60;
		}
		httpConfig.useDelayCache = true;
		kjh = new KJHttp(httpConfig);
	}

	@Override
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
		// Pull-up loading stays on until a response makes setHasMoreData(false) switch it off.
		mRefreshLayout.setPullLoadEnabled(true);
		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout()).setNoMoreDataText("学习不可贪多哦~");

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With 8 ads held, 8 % 4 is 0, so page 8 / 4 + 1 = 3 is requested. With 6 held, 6
				// % 4 is 2, so the request is for 6 / 4 + 2 = 3.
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

	/**
	 * Reloading always goes back to page one.
	 */
	private void refresh() {
		refresh(1);
	}

	private void refresh(final int pageIndex) {
		HttpParams h = new HttpParams();
		h.put("pageNo", pageIndex);
		h.put("pageSize", pageSize);
		// The client cache is cleared before each request, so an earlier cached page is not
		// returned for this one.
		kjh.cleanCache();
		kjh.get("http://www.appserver.example/api/getAdvertiseLists", h, false, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (t != null) {
					DataEntity<Ad> d = GsonUtils.fromJson(t, new TypeToken<DataEntity<Ad>>() {
					}.getType());
					if (d != null && d.getData() != null) {
						int prevCount = mDatas.size();
						List<Ad> datas = d.getData();
						mDatas.addAll(datas);
						// The adapter is first built with only this page's list; later responses
						// hand it the whole merged set.
						if (adapter == null) {
							adapter = new AdMoreAdapter(mList,datas, R.layout.item_news_ad,AdChannelFragment.this);
							mList.setAdapter(adapter);
						} else {
							adapter.refresh(mDatas);
						}
						// A later page that adds nothing to the set, or an empty first page,
						// switches loading more off. Reloading page one (pull-down, resume) over
						// ads already held leaves it as it is.
						if (pageIndex > 1 ? prevCount == mDatas.size() : datas.isEmpty()) {
							mRefreshLayout.setHasMoreData(false);
							ViewInject.toast("没有更多的数据了");
						}
					}
				}
				// The empty layout is dismissed on every success, even when the body is null or
				// has no data.
				mEmptyLayout.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// The network error view appears only when nothing is listed yet; rows already
				// shown stay in place.
				if (adapter == null || adapter.getCount() <= 0) {
					mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Both completions are signalled because either gesture could have started this
				// request.
				mRefreshLayout.onPullDownRefreshComplete();
				mRefreshLayout.onPullUpRefreshComplete();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page one is requested again on every resume, including the first one; its ads merge into
		// the set, so the ads already held stay listed.
		refresh();
	}
}
