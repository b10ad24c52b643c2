/*
 * Shows a pull-to-refresh list of news and ad items under a banner header, loads them page by page
 * from a server, and opens a detail page on tap. inflaterView stores the host Main activity and
 * initData builds the KJHttp client. refresh needs both, so they must be set before initWidget
 * starts the first load. Every page is appended to mDatas, which begins with a placeholder item.
 * The adapter is created on the first successful load and refreshed on later ones. Pull down
 * reloads page 1, and pull up derives the next page number from the size of mDatas.
 */
package com.pc.tianyu.modify;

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
import com.pc.tianyu.adapter.NewsAdAdapter;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.domain.DataEntity;
import com.pc.tianyu.domain.NewsAd;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.ui.Main;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.Html2Text;
import com.pc.tianyu.utils.LoadImage;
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
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 新鲜事 【淘新闻，看天下】
 */
@TargetApi(9)
public class Mod_NewsFragment extends SupportFragment {

	@BindView(id = R.id.newslist_mod)
	private PullToRefreshList mRefreshLayout;
	private NewsAdAdapter adapter;
	@BindView(id = R.id.empty_layout_mod)
	private EmptyLayout mEmptyLayout;
	/**
	 * The single list that every page load appends to and that is handed to the adapter.
	 */
	private final List<NewsAd> mDatas = new ArrayList<NewsAd>();

	/**
	 * fillUI always sets this to an empty string, so the first load is never skipped.
	 */
	private String cache;
	private Main aty;
	private ListView mList;
	private SlideShowView mShowView;
	private KJHttp kjh;
	/**
	 * Starts at 5, but refresh(int) sets it to 11 before each request, so the pull-up arithmetic
	 * sees 11 once the first load has begun.
	 */
	private int pageSize = 5;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		aty = (Main) getActivity();
		return inflater.inflate(R.layout.mod_news_frg, null);
	}

	@Override
	protected void initData() {
		HttpConfig config = new HttpConfig();
		// The hour comes from the "HH" pattern and falls back to 0 if it is not numeric. Hours 13
		// to 21 set cacheTime 10; hours 12, 22 and all others set 300.
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		if (hour > 12 && hour < 22) {
			config.cacheTime = 10;
		} else {
			config.cacheTime = 300;
		}
		// 启用缓存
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
				mEmptyLayout.setErrorType(2);
				// Tapping the empty or error layout restarts from page 1.
				refresh();
			}
		});
		// Runs before fillUI, so mList, the header and the listeners exist before the first
		// response arrives.
		ListPreference();

		fillUI();
	}

	private void fillUI() {
		cache = "";
		// cache was emptied on the line above, so this branch always runs.
		if (StringUtils.isEmpty(cache)) {
			refresh();
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(9)
	private void ListPreference() {
		mList = mRefreshLayout.getRefreshView();
		mList.setDivider(new ColorDrawable(android.R.color.transparent));
		mList.setOverscrollFooter(null);
		mList.setOverscrollHeader(null);
		mList.setOverScrollMode(View.OVER_SCROLL_NEVER);

		View v=LayoutInflater.from(getActivity()).inflate(R.layout.goods_banner, null);
		mShowView = v.findViewById(R.id.point_banner);
		mShowView.setmGenre("hot");
		// The header is added only when the banner reports genre "hot", which was set on the line
		// before.
		if("hot".equals(mShowView.getmGenre())){
			mList.addHeaderView(v);
		}else{
			mList.removeHeaderView(v);
		}
		
		mList.setHeaderDividersEnabled(false);
		mRefreshLayout.setPullLoadEnabled(true);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle data = new Bundle();
				// parent's adapter includes the banner header row, so position is passed as it is.
				NewsAd newsad = (NewsAd) parent.getAdapter().getItem(position);
				// A null advertiseType marks plain news, which is sent whole as "newsdetail".
				// Otherwise only id, info and adviceType are copied into a new Ad for the ad
				// detail page. Both cases use request code 1.
				if (newsad.getAdvertiseType() == null) {
					data.putSerializable("newsdetail", newsad);
					SimpleBackActivity.postShowForResult(Mod_NewsFragment.this,
							1, SimpleBackPage.NewsDetail, data);
				} else {// 广告进入的详情
					Ad ad = new Ad();
					// Concatenating with "" yields the string form of the id, for example 42
					// becomes "42".
					ad.setId(newsad.getId() + "");
					ad.setInfo(newsad.getAdvertiseInfo());
					ad.setAdviceType(newsad.getAdviceType());
					data.putSerializable("addetail", ad);
					SimpleBackActivity
							.postShowForResult(Mod_NewsFragment.this, 1,
									SimpleBackPage.AdDetail, data);
				}

			}
		});

		// 刷新监听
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
					// Row 0 is the blank banner row and is not counted: with pageSize 11, 22 items
					// request page 3 (22/11 + 1) and 23 items request page 4 (23/11 + 2).
					if ((mDatas.size() - 1) % pageSize != 0) {
						refresh(((mDatas.size() - 1) / pageSize) + 2);
					} else {
						refresh(((mDatas.size() - 1) / pageSize) + 1);
					}
				}
			});

		System.gc();
	}

	/**
	 * Numbers each fetched item by the index it will take in mDatas. With 12 entries already
	 * present, the new batch gets orders 12, 13 and so on. This works because the method is called
	 * inside addAll, before the append. News items have their info run through Html2Text. A null
	 * adviceType throws NullPointerException here. Null or empty input returns an empty list.
	 */
	private List<NewsAd> addOrderAsNewsAd(List<NewsAd> datas) {
		int prevCount = mDatas.size();
		List<NewsAd> newsads = new ArrayList<NewsAd>();
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				NewsAd newsad = datas.get(i);
				newsad.setOrder(i + prevCount);
				if (newsad.getAdviceType().equalsIgnoreCase("news")) {
					String content = Html2Text.Html2Text(newsad.getInfo());
					newsad.setInfo(content);
				}
				newsads.add(newsad);
			}
		}
		System.out.println("newsads=" + newsads.size());
		return newsads;
	}

	/**
	 * http方式刷新
	 * 
	 * @param index
	 */
	private void refresh(final int index) {
		HttpParams h = new HttpParams();
		h.put("pageNo", index);
		// Both branches set 11, so every page is requested with pageSize 11.
		if (index <= 1) {
			pageSize = 11;
		} else {
			pageSize = 11;
		}
		h.put("pageSize", pageSize);

		String location = (String) SharedPreferencesUtils.getParam(aty, "city",
				"成都");
		System.out.println("locatin--->" + location);
		// The client's cache is cleared before every request, including pull-up pages.
		kjh.cleanCache();
		h.put("location", location);
		kjh.post("http://www.appserver.example/api/getNewsList", h, false, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("-------------");
				KJLoger.debug("新闻列表：" + t);
				if (t != null) {
					DataEntity<NewsAd> d = GsonUtils.fromJson(t,
							new TypeToken<DataEntity<NewsAd>>() {
							}.getType());
					if (d != null && d.getData() != null) {
						// Taken before the append so the check below can spot an empty page: if
						// nothing is added, the size is unchanged and pull-up loading is switched
						// off.
						int prevCount = mDatas.size();
						mDatas.addAll(addOrderAsNewsAd(d.getData()));
						if (adapter == null) {
							adapter = new NewsAdAdapter(mList, mDatas,
									R.layout.item_news_ad,
									Mod_NewsFragment.this,
									Mod_NewsFragment.this.aty);
							mList.setAdapter(adapter);
						} else {
							// On a page-1 reload with at most 12 entries (the placeholder plus up
							// to 11 items), refreshSide is called before the list refresh.
							if (index == 1 && mDatas.size() < 13) {
								adapter.refreshSide();
							}
							adapter.refresh(mDatas);
						}
						if (prevCount == mDatas.size()) {
							mRefreshLayout.setHasMoreData(false);
						}
						
					} else {
						// Reached when the body parses to null or carries no data list.
						ViewInject.toast("没有更多的数据了");
					}
				}

				// Dismissed even when t is null, so any successful response clears the empty
				// layout.
				mEmptyLayout.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// The network error view appears only when nothing has been shown yet; a failure
				// on a later page leaves the list visible.
				if (adapter == null || adapter.getCount() <= 0) {
					mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Both completion calls run after success or failure, ending whichever pull
				// direction was active.
				mRefreshLayout.onPullDownRefreshComplete();
				mRefreshLayout.onPullUpRefreshComplete();
				System.gc();
			}
		});
	}

	private void refresh() {
		// Restarts from page 1. An empty NewsAd is put at index 0 (the banner row), so new
		// items are numbered from 1.
		mDatas.clear();
		mDatas.add(new NewsAd());
		refresh(1);
	}

	/**
	 * Cleared in onStop; nothing else in this class uses it.
	 */
	private LoadImage loadImage = new LoadImage();

	@Override
	public void onStop() {
		super.onStop();
		loadImage.clear();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

}
