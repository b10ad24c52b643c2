/*
 * Shows the current user's circles in a paged pull-to-refresh list. initData builds the HTTP
 * client and initWidget sets up the list before loading page 1. refresh(pageNo) posts the user id,
 * page number, page size and city, then merges each reply into the sorted set mDatas, which also
 * backs the adapter. Pulling down reloads page 1, and pulling up works out the next page from how
 * many items are held. Tapping an item opens its detail page, and a "send_success" result coming
 * back to this fragment reloads the list.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.R;
import com.pc.tianyu.adapter.MyWinAdapter;
import com.pc.tianyu.domain.CircleInfo;
import com.pc.tianyu.domain.CircleMessage;
import com.pc.tianyu.domain.DataEntity;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.LoadImage;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.widget.EmptyLayout;
import com.pc.tianyu.widget.listview.FooterLoadingLayout;
import com.pc.tianyu.widget.listview.PullToRefreshBase;
import com.pc.tianyu.widget.listview.PullToRefreshList;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.StringUtils;

/** 我的圈子列表页面 */
@SuppressLint("NewApi")
public class MyWinFragment extends TitleBarFragment {

	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	@BindView(id = R.id.lv_main)
	private PullToRefreshList mRefreshLayout;
	/**
	 * The inner ListView of the pull-to-refresh wrapper. It is assigned in listViewPreference, and
	 * the first successful reply attaches the adapter to it.
	 */
	private ListView mList;
	private SimpleBackActivity aty;
	private MyWinAdapter adapter;
	/**
	 * The items are sorted by the set's ordering, and items that compare equal are stored once. A
	 * page that repeats items already held therefore adds nothing, which refresh uses to detect
	 * the end of the data.
	 */
	private final Set<CircleInfo> mDatas = new TreeSet<CircleInfo>();
	private String cache;
	private KJHttp kjh;
	/**
	 * Sent as the page size and also used to work out which page to load next.
	 */
	private int pageSize = 12;
	private LoadImage loadImage = new LoadImage();

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		aty = (SimpleBackActivity) getActivity();
		return View.inflate(aty, R.layout.my_frg_win, null);
	}

	@Override
	protected void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		config.useDelayCache = true;
		// The delayed-cache flag is set, but a cache time of zero keeps responses from being
		// reused.
		config.cacheTime = 0;
		kjh = new KJHttp(config);

	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		aty.backFinish();
	}

	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
		actionBarRes.title = getString(R.string.myfoot);
		actionBarRes.backImageId = R.drawable.a_news_detail_back;
	};

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the empty layout changes its error type and reloads from page 1.
				mEmptyLayout.setErrorType(2);
				refresh();
			}
		});
		// The list must be set up before fillUI triggers the first load, so that mList exists when
		// the adapter is created.
		listViewPreference();
		fillUI();
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String result = data.getStringExtra("result");
			if (result != null) {
				// Any case of "send_success" in the result extra reloads page 1. Other results are
				// ignored.
				if (result.equalsIgnoreCase("send_success")) {
					// 更新数据
					System.out.println("更新了么");
					refresh();
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private void listViewPreference() {
		mList = mRefreshLayout.getRefreshView();
		mList.setDivider(new ColorDrawable(android.R.color.transparent));
		mList.setOverscrollFooter(null);
		mList.setOverscrollHeader(null);
		mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mRefreshLayout.setPullLoadEnabled(true);
		FooterLoadingLayout footerLoadingLayout = (FooterLoadingLayout) mRefreshLayout
				.getFooterLoadingLayout();
		// Footer text shown after refresh turns off further loading.
		footerLoadingLayout.setNoMoreDataText("学习不可贪多哦~");
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The tapped item is passed as a serializable under "circleInfo" to the WinDetail
				// page.
				bundle.putSerializable("circleInfo", (CircleInfo) parent
						.getAdapter().getItem(position));
				SimpleBackActivity.postShowWith(aty, SimpleBackPage.WinDetail,
						bundle);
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
						// Example with pageSize 12: holding 24 items gives 24 % 12 = 0, so page 3
						// loads. Holding 25 gives 25 / 12 = 2, plus 2, so page 4 loads.
						if ((mDatas.size() % pageSize) != 0) {
							// 加载数据页数
							refresh((mDatas.size() / pageSize) + 2);
						} else {
							refresh((mDatas.size() / pageSize) + 1);
						}
					}
				});
	}

	/** 第一次显示表格 */
	private void fillUI() {
		cache = "";
		StringUtils.isEmpty(cache);
		refresh();
	}

	/** 获取数据 */
	private void refresh() {
		refresh(1);
	}

	private List<CircleMessage> setData() {
		KJDB db = KJDB.create(aty, FileUtils.getSDCardPath() + File.separator
				+ "Tianyu" + File.separator + "/", "tianyu.db", true);
		return db.findAll(CircleMessage.class);
	}

	private void refresh(final int pageNo) {
		String userId = getUserId();
		HttpParams h = new HttpParams();
		h.put("pageNo", pageNo);
		h.put("pageSize", pageSize);
		h.put("userId", userId);
		String location = ((String) SharedPreferencesUtils.getParam(aty,
				"city", "成都"));
		h.put("location", location);
		// The client cache is cleared before every request, so each page comes from the server.
		kjh.cleanCache();
		kjh.post("http://www.app-server.example/api/getCircleList", h, false, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("列表=" + t);
				DataEntity<CircleInfo> d = GsonUtils.fromJson(t,
						new TypeToken<DataEntity<CircleInfo>>() {
						}.getType());
				if (d.getStatus().equals("OK")) {
					// Page 1 replaces the list instead of adding to it, which is what makes
					// pull-down a full reload.
					if (pageNo == 1) {
						mDatas.clear();
					}
					int prevCount = mDatas.size();
					List<CircleInfo> datas = d.getData();
					if (datas != null) {
						mDatas.addAll(datas);
					}
					// If the set did not grow, because the page was empty or held only items
					// already present, pull-up loading is switched off and the user is told.
					if (prevCount == mDatas.size()) {
						mRefreshLayout.setHasMoreData(false);
						ViewInject.toast("没有更多的数据了");
					}
					// The adapter is created once over mDatas and is refreshed with the same set
					// on later loads.
					if (adapter == null) {
						adapter = new MyWinAdapter(mList, mDatas,
								R.layout.item_my_win, aty);
						mList.setAdapter(adapter);
					} else {
						adapter.refresh(mDatas);
					}
				} else {
					ViewInject.toast("获取总财富失败！");
				}
				// The empty layout is hidden after any reply that parses, whatever its status.
				mEmptyLayout.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				System.out.println("strMsg=" + strMsg);
				// A network error is shown only when the list is empty. Items already loaded stay
				// visible after a failed page.
				if (adapter == null || adapter.getCount() <= 0) {
					mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Both refresh indicators end after every request, whichever direction started it.
				mRefreshLayout.onPullDownRefreshComplete();
				mRefreshLayout.onPullUpRefreshComplete();
			}
		});
	}

	/** 获取当前用户userid */
	private String getUserId() {
		String loginType = SharedPreferencesUtils.getLoginType(outsideAty);
		String userid = "";
		// Any login type other than "tel" takes the id from the saved third-party info. Phone
		// logins turn the saved user id into a string.
		if (!loginType.equals("tel")) {
			ThirdInfo thirdInfo = SharedPreferencesUtils.getObject(outsideAty,
					"thirdInfo", ThirdInfo.class);
			userid = thirdInfo.getId();
		} else {
			UserInfo userInfo = SharedPreferencesUtils.getObject(aty,
					"userInfo", UserInfo.class);
			userid = userInfo.getId() + "";
		}
		return userid;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the image loader's resources when the view goes away.
		loadImage.clear();
	}
}
