/*
 * Shows a paged, pull-to-refresh list of participants for one goods item, whose goodsId comes from
 * the hosting SimpleBackActivity's bundle. refresh() empties mDatas and asks for page 1, and a
 * pull-up works out the next page from how many rows are held. refresh(int) posts goodsId, page,
 * pageSize and the saved city, appends the returned rows to mDatas and creates or updates the
 * PersonAdapter. mDatas is the one list shared by the adapter and every request, so each reply
 * adds to what earlier pages loaded.
 */
package com.pc.tianyu.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.R;
import com.pc.tianyu.adapter.PersonAdapter;
import com.pc.tianyu.domain.DataEntity;
import com.pc.tianyu.domain.JoinPerson;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.widget.EmptyLayout;
import com.pc.tianyu.widget.listview.PullToRefreshBase;
import com.pc.tianyu.widget.listview.PullToRefreshList;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class JoinPersonFragment extends TitleBarFragment {

	/**
	 * Host activity captured in inflaterView; initWidget reads goodsId from its bundle, and
	 * refresh(int) reads the city preference through it.
	 */
	private SimpleBackActivity aty;
	@BindView(id = R.id.join_person_lv)
	private PullToRefreshList mRefreshList;
	@BindView(id = R.id.empty_layout_join_person)
	private EmptyLayout mEmptyLayout;
	private PersonAdapter mAdapter;
	private ListView mList;
	/**
	 * Rows per page, used both in the request and in the pull-up page calculation.
	 */
	private int pageSize = 5;
	/**
	 * Backs the adapter; only refresh() clears it, and every reply appends to it.
	 */
	private List<JoinPerson> mDatas = new ArrayList<JoinPerson>();
	private String cache;
	private KJHttp kjh;
	private String goodsId;

	@Override
	protected View inflaterView(LayoutInflater inflater,
			ViewGroup container, Bundle bundle) {
		aty = (SimpleBackActivity) getActivity();
		return LayoutInflater.from(outsideAty).inflate(
				R.layout.frg_join_person, null);
	}

	@Override
	protected void initData() {
		// 网络配置
		HttpConfig config = new HttpConfig();
		// Current hour parsed from the time string, or 0 if it is not a number. Hours 13 to 21
		// give a 10 second cache and all others 300 seconds; for example, at 15 the cache lives 10
		// s and at 22 it lives 300 s.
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
		// 获取商品的id
		goodsId = (String) aty.getBundleData().get("goodsId");
		mEmptyLayout
				.setOnLayoutClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Resets the empty layout's state, then reloads from the first page.
						mEmptyLayout.setErrorType(2);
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

	@SuppressWarnings("deprecation")
	private void ListPreference() {
		mList = this.mRefreshList.getRefreshView();
		mList.setDivider(new ColorDrawable(android.R.color.transparent));
		mRefreshList.setPullLoadEnabled(true);
		mRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The blank first row of a reload is not counted.
						int size = mDatas.isEmpty() || mDatas.get(0).getPoint() != 0 ? mDatas.size() : mDatas.size() - 1;
						// Example with pageSize 5: 10 counted rows give 10 / 5 + 1 = page 3, and 7
						// rows give 7 / 5 + 2 = page 3 as well.
						if (size % pageSize != 0) {

							refresh(size / pageSize + 2);
						} else {
							refresh(size / pageSize + 1);
						}
					}
				});
	}

	private void refresh() {
		// A reload starts from an empty list. Once an adapter exists, a blank JoinPerson is put
		// first, and the pull-up count skips it when its point is 0.
		mDatas.clear();
		if (mAdapter != null) {
			mDatas.add(new JoinPerson());
		}
		refresh(1);
	}

	private void refresh(final int index) {
		HttpParams h = new HttpParams();
		System.out.println("goodsId---->"+goodsId);
		h.put("goodsId", goodsId);
		// Pages are numbered from 1; refresh() always starts at 1.
		h.put("pageNo", index);
		h.put("pageSize", pageSize);
		String location = (String) SharedPreferencesUtils.getParam(aty,
				"city", "成都");
		h.put("location", location);
		kjh.post("http://www.appservice.example/api/getGoodsSupport", h, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("用户列表------>" + t);
				if (t != null) {
					DataEntity<JoinPerson> d = GsonUtils.fromJson(t,
							new TypeToken<DataEntity<JoinPerson>>() {
							}.getType());
					if (d != null && d.getData() != null) {
						// Size before appending; if the reply adds no rows, loading more is
						// switched off and the user is told there is no more data.
						int prevCount = mDatas.size();
						List<JoinPerson> data =d.getData();
						mDatas.addAll(data);

						// 刷新UI
						if (mAdapter == null) {
							// The first successful reply builds the adapter over mDatas itself,
							// and later replies hand the same list to refresh.
							mAdapter = new PersonAdapter(mDatas, outsideAty);
							mList.setAdapter(mAdapter);
						} else {
							mAdapter.refresh(mDatas);
						}
						if (prevCount == mDatas.size()) {
							mRefreshList.setHasMoreData(false);
							ViewInject.toast("没有更多的数据了");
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
				// The error layout is shown only when nothing is on screen; otherwise the old rows
				// stay visible.
				if (mAdapter == null || mAdapter.getCount() <= 0)
					mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Both pull states are completed, whichever direction started the request and
				// whether it succeeded or failed.
				mRefreshList.onPullDownRefreshComplete();
				mRefreshList.onPullUpRefreshComplete();
			}
		});
	}

	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		actionBarRes.backImageId = R.drawable.a_news_detail_back;
		actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
		actionBarRes.title = "参与用户";
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		outsideAty.backFinish();
	}
}
