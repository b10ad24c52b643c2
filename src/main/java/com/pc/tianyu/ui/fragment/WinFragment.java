/*
 * Paged, pull-to-refresh list of circle posts. refresh posts pageNo, pageSize and the saved city
 * to AppConfig.CIRCLELIST. A reply for page 1 replaces mDatas and later pages are appended; the
 * adapter is created on the first reply and refreshed afterwards. Pull down, a tap on the empty
 * layout and a returned "send_success" result all reload page 1. Pull up asks for the next page,
 * computed from the list size.
 */
package com.pc.tianyu.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.AppConfig;
import com.pc.tianyu.R;
import com.pc.tianyu.adapter.WeChatShowAdapter;
import com.pc.tianyu.domain.CircleInfo;
import com.pc.tianyu.domain.DataEntity;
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
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.ui.ViewInject;

/** 共赢圈：所有用户发布的圈子信息 */
public class WinFragment extends SupportFragment {

	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	@BindView(id = R.id.lv_main)
	private PullToRefreshList mRefreshLayout;
	private ListView mList;
	private WeChatShowAdapter adapter;
	private final List<CircleInfo> mDatas = new ArrayList<CircleInfo>();
	private KJHttp kjh;
	/**
	 * Sent with each request, and also used to pick the next page and to decide whether more data
	 * exists.
	 */
	private int pageSize = 12;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return inflater.inflate(R.layout.my_frg_win, null);
	}

	@Override
	protected void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEmptyLayout.setErrorType(2);
				refresh(1);
			}
		});
		mList = mRefreshLayout.getRefreshView();
		mRefreshLayout.setPullLoadEnabled(true);
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Next page from what is loaded so far: 24 items with a page size of 12 gives 24 /
				// 12 + 1 = 3.
				refresh(mDatas.size() / pageSize + 1);
			}
		});
		refresh(1);
	}

	/** 发布成功后刷新 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && "send_success".equals(data.getStringExtra("result"))) {
			refresh(1);
		}
	}

	private void refresh(final int pageNo) {
		HttpParams h = new HttpParams();
		h.put("pageNo", pageNo);
		h.put("pageSize", pageSize);
		// Falls back to the default city string when none is saved.
		h.put("location", (String) SharedPreferencesUtils.getParam(getActivity(), "city", "成都"));
		kjh.post(AppConfig.CIRCLELIST, h, false, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				DataEntity<CircleInfo> d = GsonUtils.fromJson(t,
						new TypeToken<DataEntity<CircleInfo>>() {
						}.getType());
				if (d.getStatus().equals("OK")) {
					// Page 1 replaces the list, so a pull-down refresh shows only the fresh reply
					// and does not duplicate items.
					if (pageNo == 1) {
						mDatas.clear();
					}
					mDatas.addAll(d.getData());
					// A full page means there may be more. 12 items out of 12 keeps pull-up
					// loading enabled, while 5 items turns it off.
					mRefreshLayout.setHasMoreData(d.getData().size() == pageSize);
					if (adapter == null) {
						adapter = new WeChatShowAdapter(mDatas, getActivity());
						mList.setAdapter(adapter);
					} else {
						adapter.refresh(mDatas);
					}
				} else {
					ViewInject.toast(d.getMessage());
				}
				// Dismissed after any reply, OK or not, so the loading state does not stay over
				// the list.
				mEmptyLayout.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// Only an empty list is replaced by the network error view; after a failed
				// load-more, the items already shown stay visible.
				if (mDatas.isEmpty()) {
					mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Both completions are called because this callback does not know which pull
				// started the request.
				mRefreshLayout.onPullDownRefreshComplete();
				mRefreshLayout.onPullUpRefreshComplete();
			}
		});
	}
}
