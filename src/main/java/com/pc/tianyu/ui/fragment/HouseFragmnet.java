/*
 * Shows a pull-to-refresh list of listings fetched page by page from a remote list endpoint, with
 * a header block built from a separate request to the same endpoint. initData builds the KJHttp
 * client that every request uses, so it must run before getHeadView fires its request. initWidget
 * then wires the list and header and starts the first page. mDatas holds every loaded row and is
 * shared by the list adapter and the page-number math in the pull-up handler. Tapping a list row,
 * a header image or a header list row opens a detail page with the chosen Ad passed under the
 * "addetail" key.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.R;
import com.pc.tianyu.adapter.HeadTypeAdapter;
import com.pc.tianyu.adapter.HouseAdapter;
import com.pc.tianyu.adapter.TravelAdAdapter;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.domain.DataEntity;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.ui.Main;
import com.pc.tianyu.ui.ScanMusicActivity;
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

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

public class HouseFragmnet extends SupportFragment implements AdapterView.OnItemClickListener {

	@BindView(id = R.id.empty_layout_house)
	private EmptyLayout mEmptyLayout;
	@BindView(id = R.id.houselist_mod)
	private PullToRefreshList mRefreshLayout;
	/**
	 * Rows of every page loaded since the last full refresh, in load order; the adapter is handed
	 * this same list, so clearing or appending here changes what it shows.
	 */
	private final List<Ad> mDatas = new ArrayList<Ad>();
	private String cache;
	private TravelAdAdapter adapter;
	private LinearLayout mNormalLayout;
	private LinearLayout mRightLayout;
	private LinearLayout mLeftLayout;
	private TextView mOneGeneral;
	private TextView mTwoGeneral;
	private ImageView mOneImg;
	private ImageView mTwoImg;
	private ImageView mScanMusic;
	private ListView mRightHeadList;
	private ListView mLeftHeadList;
	private ListView mHeadList;
	/**
	 * Rows per page sent to the server; refresh(int) sets it to 11 before each request, so the
	 * starting value of 4 is replaced as soon as fillUI issues the first one.
	 */
	private int pageSize = 4;
	private Main aty;
	private ListView mList;
	private String Type;
	private KJHttp kjh;
	private HeadTypeAdapter typeAdapter;
	private HouseAdapter houseAdapter;
	private List<Ad> datas;
	/**
	 * Header entries of type "house"; getDatas replaces it with a new empty list on each call, and
	 * it is filled only when that request succeeds.
	 */
	private List<Ad> travels;
	private String[] img1sUrls;
	private String[] img2sUrls;
	private LoadImage loadImage = new LoadImage();

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// Keeps the host activity for inflating views and building intents; the cast throws
		// ClassCastException if the fragment is placed in any other activity type.
		aty = (Main) getActivity();
		return inflater.inflate(R.layout.frg_house, null);
	}

	@Override
	protected void initData() {

		HttpConfig config = new HttpConfig();
		// The current hour picks how long responses stay cached, and an unparsable hour falls back
		// to 0. Only hours 13 to 21 pass the strict comparisons, so at 12:xx or 22:xx the
		// five-minute cache applies.
		int currentHour = StringUtils.toInt(
				StringUtils.getDataTime("HH"), 0);
		// 12点~22点为热点时间，其余为冷点时间
		if (currentHour > 12 && currentHour < 22) {
			config.cacheTime = 10; // 缓存10秒
		} else {
			config.cacheTime = 300; // 缓存5分钟
		}
		config.useDelayCache = true; // 加载缓存数据，同时请求刷新
		kjh = new KJHttp(config);

	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		mEmptyLayout
				.setOnLayoutClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the empty layout switches it to state 2 and reloads from the
						// first requested page, dropping any rows already held.
						mEmptyLayout.setErrorType(2);
						refresh();
					}
				});
		// ListPreference must run before fillUI: it installs the header, which starts the header
		// request, and the refresh listeners before the first page request goes out.
		ListPreference();
		fillUI();
	}

	private void fillUI() {
		cache = "";
		StringUtils.isEmpty(cache);
		refresh();
	}

	@SuppressLint("InflateParams")
	private View getHeadView() {
		// 广告页
		View head = LayoutInflater.from(aty).inflate(R.layout.head, null);
		mOneImg = head.findViewById(R.id.head_one_img);
		mTwoImg = head.findViewById(R.id.head_two_img);
		mOneGeneral = head.findViewById(R.id.head_one_general_tv);
		mTwoGeneral = head.findViewById(R.id.head_two_general_tv);
		mLeftLayout = head.findViewById(R.id.head_left_img_contain);
		mRightLayout = head.findViewById(R.id.head_right_img_contain);
		mNormalLayout = head.findViewById(R.id.head_normal_img_contain);
		mScanMusic = head.findViewById(R.id.head_scratch_music);
		mScanMusic.setVisibility(View.VISIBLE);
		mScanMusic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(aty, ScanMusicActivity.class);
				startActivity(intent);
			}
		});
		// Starts the header request now; the image and text views found above are filled only when
		// the response arrives, so they must already be assigned at this point.
		getDatas();
		return head;
	}

	@SuppressLint("NewApi")
	@TargetApi(9)
	@SuppressWarnings("deprecation")
	private void ListPreference() {
		mList = mRefreshLayout.getRefreshView();
		mList.setDivider(new ColorDrawable(android.R.color.transparent));
		mList.setOverscrollFooter(null);
		mList.setOverscrollHeader(null);
		mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mRefreshLayout.setPullLoadEnabled(true); // 是否加载更多
		// Adding a header makes the list wrap the adapter set later, so click positions count the
		// header as row 0 and parent.getAdapter() maps them past it onto mDatas.
		mList.addHeaderView(getHeadView());
		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout())
				.setNoMoreDataText("学习不可贪多哦~");
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle data = new Bundle();
				data.putSerializable("addetail",
						(Ad) parent.getAdapter().getItem(position));
				SimpleBackActivity.postShowForResult(HouseFragmnet.this, 1,
						SimpleBackPage.AdDetail, data);
			}
		});
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The next page number is the loaded count divided by pageSize, plus 2. With 22
				// items and a pageSize of 11, that is 22/11 + 2 = page 4. After a part page (the
				// last one) it asks one further, which comes back empty and ends the list.
				if(mDatas.size() % pageSize != 0){
					refresh(mDatas.size() / pageSize + 3);
				}else{
					refresh(mDatas.size() / pageSize + 2);
				}
			}
		});
	}

	private List<Ad> addOrderAsNewsAd(List<Ad> datas) {
		int count = mDatas.size();
		List<Ad> newsads = new ArrayList<Ad>();
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				Ad ad = datas.get(i);
				ad.setOrder(i + count);
				// 去除新闻资讯类的HTML标记
				if (ad.getAdviceType().equalsIgnoreCase("news")) {
					ad.setInfo(Html2Text.Html2Text(ad.getInfo()));
				}
				newsads.add(ad);
			}
		}
		return newsads;
	}
	
	
	 /**
	  * <p>跳转HTTP网络请求，获取广告数据
	  */
	private List<Ad> getDatas() {
		// Returns this list object at once, still empty; getHeadData fills it when the response
		// comes back. A failed request leaves the header empty, and it is not retried.
		travels = new ArrayList<Ad>();
		HttpParams params = new HttpParams();
		// The saved city, or "成都" when none is stored, scopes both the header request and the list
		// requests.
		String location = (String) SharedPreferencesUtils.getParam(aty, "city", "成都");
		params.put("location", location);
		kjh.post("http://www.house-app.example/api/getHouseList", params,	new HttpCallBack() {
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// A null body, unparsable JSON or a missing data list leaves the header untouched.
				if (t != null) {
					DataEntity<Ad> d = GsonUtils.fromJson(t,
							new TypeToken<DataEntity<Ad>>() {
							}.getType());
					if (d != null && d.getData() != null) {
						getHeadData(d);
					}
				}
			}
			
		});
		
		return travels;
	}
	
	
	
	private void getHeadData(DataEntity<Ad> d) {
		// Only entries whose type is "house" are kept, in server order. The indexes read below
		// need at least ten of them (0 to 9); with fewer the header stays empty.
		List<Ad> data = d.getData();
		for (int i = 0; i < data.size(); i++) {
			if("house".equals(data.get(i).getAdviceType()))
				travels.add(data.get(i));
		}
		if (travels.size() < 10) {
			return;
		}
		// Entries 0 and 4 feed the two large images and their captions; entries 1 to 3 fill the
		// left list, 5 to 7 the right list, and 8 and 9 the list under them.
		String img1 = travels.get(0).getImg();
		String img2 = travels.get(4).getImg();
		System.out.println("img1--->"+img1);
		System.out.println("img2--->"+img2);
		// If either image string is null or empty, no image is loaded, but the captions, click
		// handlers and lists below are still set.
		if (img1 != null && img1.length() !=0 && img2 != null && img2.length() !=0) {
			// The first character is dropped and '|' is treated like ','. For example,
			// "|a.jpg|b.jpg" becomes ["a.jpg","b.jpg"]. Element 1 is then used, or element 0 when
			// there is only one.
			img1sUrls = img1.substring(1,img1.length()).replace("|",",").split(",");
			for(int i = 0; i<img1sUrls.length;i++){
				// Each pass builds the same address from the same element, so the image view gets
				// one URL however many parts there are.
				img1 = "http://www.house-app.example/"+img1sUrls[img1sUrls.length > 1 ? 1 : 0];
				KJBitmap.instance().display(mOneImg, img1);
			}
			img2sUrls = img2.substring(1,img2.length()).replace("|",",").split(",");
			for(int i = 0; i<img2sUrls.length;i++){
				img2 = "http://www.house-app.example/"+img2sUrls[img2sUrls.length > 1 ? 1 : 0];
				KJBitmap.instance().display(mTwoImg, img2);
			}
		}
		// Each image tap opens the detail page for the entry whose picture and caption it shows.
		mOneImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putSerializable("addetail", travels.get(0));
				SimpleBackActivity.postShowForResult(HouseFragmnet.this, 1, SimpleBackPage.AdDetail, data);
			}
		});
		
		mTwoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putSerializable("addetail", travels.get(4));
				SimpleBackActivity.postShowForResult(HouseFragmnet.this, 1, SimpleBackPage.AdDetail, data);
			}
		});
		mOneGeneral.setText(travels.get(0).getGeneral());
		mTwoGeneral.setText(travels.get(4).getGeneral());
		
		// Each of the three lists comes from its own layout but is looked up by the same id; the
		// inflated views are attached to their header containers at the end.
		View inflate = LayoutInflater.from(aty).inflate(R.layout.lisetview, null);
		mHeadList = inflate.findViewById(R.id.head_list);

		View leftinflate = LayoutInflater.from(aty).inflate(R.layout.leftlisetview, null);
		mLeftHeadList = leftinflate.findViewById(R.id.head_list);

		View rightinflate = LayoutInflater.from(aty).inflate(R.layout.rightlisetview, null);
		mRightHeadList = rightinflate.findViewById(R.id.head_list);

		List<Ad> leftDatas =  new ArrayList<Ad>();
		leftDatas.add(travels.get(1));
		leftDatas.add(travels.get(2));
		leftDatas.add(travels.get(3));
		typeAdapter = new HeadTypeAdapter(aty, leftDatas);
		typeAdapter.setType("left");
		System.out.println("LeftAdapterCount-->"+typeAdapter.getCount());
		mLeftHeadList.setAdapter(typeAdapter);
		mLeftHeadList.setOnItemClickListener(this);
		
		List<Ad> rightDatas =  new ArrayList<Ad>();
		rightDatas.add(travels.get(5));
		rightDatas.add(travels.get(6));			
		rightDatas.add(travels.get(7));
		// typeAdapter is reassigned here, so afterwards the field refers only to the right-side
		// adapter; the left list keeps its own adapter through setAdapter.
		typeAdapter = new HeadTypeAdapter(aty, rightDatas);
		typeAdapter.setType("right");
		System.out.println("rightAdapterCount-->"+typeAdapter.getCount());
		mRightHeadList.setAdapter(typeAdapter);
		mRightHeadList.setOnItemClickListener(this);
		
		List<Ad> twoDatas =  new ArrayList<Ad>();
		twoDatas.add(travels.get(8));
		twoDatas.add(travels.get(9));
		System.out.println("count------>"+twoDatas.size());
		System.out.println("count------>"+twoDatas.size());
		HouseAdapter adapter = new HouseAdapter(twoDatas,aty, "house");
		mHeadList.setAdapter(adapter);
		mHeadList.setOnItemClickListener(this);
		// Rows of the bottom header list open the detail page through this handler, which takes
		// the place of the listener set on the previous line.
		mHeadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle data = new Bundle();
				data.putSerializable("addetail",
						(Ad) parent.getAdapter().getItem(position));
				SimpleBackActivity.postShowForResult(HouseFragmnet.this, 1, SimpleBackPage.AdDetail, data);
			}
		});

		// The three lists appear only once these views are attached, after the header response has
		// arrived.
		mLeftLayout.addView(leftinflate);
		mRightLayout.addView(rightinflate);
		mNormalLayout.addView(inflate);
	}

	
	 /**
	  * <p>跳转HTTP网络请求，获取房产列表数据
	  * @param index : 加载的页号，从1开始
	  */
	private void refresh(final int index) {
		// Sends pageNo, pageSize and location. On success it appends the returned rows to mDatas
		// and hands them to the adapter, creating the adapter on the first page.
		HttpParams h = new HttpParams();
		h.put("pageNo", index);
		if (index <= 1) {
			pageSize = 11;
		} else {
			pageSize = 11;
		}
		h.put("pageSize", pageSize);
		String location = (String) SharedPreferencesUtils.getParam(aty, "city", "成都");
		h.put("location", location);
		kjh.post("http://www.house-app.example/api/getHouseList", h, false, 
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						KJLoger.debug("房产列表--->：" + t);
						if (t != null) {
							DataEntity<Ad> d = GsonUtils.fromJson(
									t,
									new TypeToken<DataEntity<Ad>>() {
									}.getType());
							if (d != null && d.getData() != null) {
								// Size before appending; if the page adds nothing, the footer
								// stops offering more data. For example, 22 rows plus an empty
								// page stays at 22, so loading ends.
								final int count = mDatas.size();
								mDatas.addAll(d.getData());
								if (houseAdapter == null) {
									houseAdapter = new HouseAdapter(
											mDatas, aty, "house");
									mList.setAdapter(houseAdapter);
								} else {
									houseAdapter
											.refresh(mDatas);
								}
								System.out.println("adapter---->"+houseAdapter.getCount());
								// 当没有新数据加载时，不再显示底部的加载更多
								if (count == mDatas.size()) {
									mRefreshLayout
											.setHasMoreData(false);
								}
							} else {
								ViewInject.toast("没有更多的数据了");
							}
						}
						// The empty layout is dismissed after any successful response, even one
						// without data, so an empty first page shows a blank list rather than an
						// error.
						mEmptyLayout.dismiss();
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// The error view replaces the list only when nothing has been shown yet;
						// with rows already loaded, a failed page leaves them visible.
						if (houseAdapter == null
								|| houseAdapter.getCount() <= 0) {
							mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Both directions are completed on success or failure, so whichever pull
						// started the request stops its indicator.
						mRefreshLayout.onPullDownRefreshComplete();
						mRefreshLayout.onPullUpRefreshComplete();
					}

				});
	}

	 /**
	  *  <p>清空已加载的数据，并开启新的网络请求，获取最新数据
	  */
	private void refresh() {
		// The adapter is told that the list was emptied; 11 loaded rows then give 11/11 + 2 = page 3.
		mDatas.clear();
		if (houseAdapter != null) {
			houseAdapter.refresh(mDatas);
		}
		refresh(2);
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Serves the left and right header lists: the tapped Ad is read from that list's own
		// adapter and sent under "addetail" with request code 1.
		Bundle data = new Bundle();
		data.putSerializable("addetail",
				(Ad) parent.getAdapter().getItem(position));
		SimpleBackActivity.postShowForResult(this, 1, SimpleBackPage.AdDetail, data);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Tearing down this view clears loaded images and finishes the host activity, so leaving
		// this fragment closes the whole screen.
		loadImage.clear();
		getActivity().finish();
	}


}
