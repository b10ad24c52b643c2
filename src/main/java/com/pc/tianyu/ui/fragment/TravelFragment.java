/*
 * Shows a travel tab made of a header and a paged list, both filled from the same travel-list
 * endpoint. initData builds the HTTP client. initWidget then sets up the pull-to-refresh list,
 * adds the header (which sends its own request and fills itself when the answer arrives) and runs
 * a full reload. Each page response extends mDatas, a full reload clears it, and pull-up works out
 * the next page number from its size. Tapping either header image, an item in any of the three
 * header lists, or a main list row opens the ad detail page with that Ad.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.R;
import com.pc.tianyu.adapter.HeadTypeAdapter;
import com.pc.tianyu.adapter.HouseAdapter;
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

/**
 * 首页-旅游页面
 */

public class TravelFragment extends SupportFragment implements
		AdapterView.OnItemClickListener
{

	/**
	 * Created in initData; must exist before initWidget runs, because both the header request and
	 * refresh post through it.
	 */
	private KJHttp kjh;
	/**
	 * Stays null until the first successful page response; onFailure and refresh() check for null
	 * to tell whether any list content exists yet.
	 */
	private HouseAdapter mAdapter;
	/**
	 * Reassigned for the right list after the left one. The left list keeps its own adapter
	 * because setAdapter was already called on it.
	 */
	private HeadTypeAdapter typeAdapter;
	@BindView(id = R.id.empty_layout_travel)
	private EmptyLayout mEmptyLayout;

	@BindView(id = R.id.travellist_mod)
	private PullToRefreshList mRefreshLayout;
	private ListView mList;

	private ListView mHeadList;
	private ListView mLeftHeadList;
	private ListView mRightHeadList;

	// 我们的底部的数据
	private final List<Ad> mDatas = new ArrayList<Ad>();
	/**
	 * Holds every item of the adviceType "travel" from the header response. getHeadData fills it
	 * and the header click listeners read it.
	 */
	private List<Ad> datas;
	private String cache;
	private Main aty;
	private ImageView mOneImg;

	private ImageView mTwoImg;
	private TextView mOneGeneral;
	private TextView mTwoGeneral;
	private String[] img1sUrls;
	private String[] img2sUrls;
	private List<Ad> travels;
	private LinearLayout mLeftLayout;
	private LinearLayout mRightLayout;
	private LinearLayout mNormalLayout;
	/**
	 * The value 5 lasts only until refresh(int) sets 12, which happens before any response, so
	 * pull-up arithmetic always sees 12.
	 */
	private int pageSize = 5;

	private String adType;
	private LoadImage loadImage = new LoadImage();

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Kept as the context for the header inflaters and for the stored city preference.
		aty = (Main) getActivity();
		return inflater.inflate(R.layout.frg_travel, null);
	}

	@Override
	protected void initData()
	{
		// Cache time depends on the hour when the fragment starts and does not change later.
		HttpConfig config = new HttpConfig();
		// 根据当前小时设置缓存时间：13点到21点缓存10秒，其余时间300秒
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		if (hour > 12 && hour < 22)
			config.cacheTime = 10;
		else
		{
			config.cacheTime = 300;
		}
		config.useDelayCache = true;
		kjh = new KJHttp(config);
	}

	@Override
	protected void initWidget(View parentView)
	{
		super.initWidget(parentView);
		// Tapping the empty or error layout changes its state and starts a full reload from page
		// 2.
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mEmptyLayout.setErrorType(2);
				refresh();
			}
		});
		// Must run before fillUI: the response callbacks need mList, and the header has to be
		// added before the list's first setAdapter call.
		ListPreference();
		fillUI();
	}

	private void fillUI()
	{
		cache = "";
		if (StringUtils.isEmpty(cache))
		{
			// Because cache is set just above, this branch is taken on every initWidget call.
			refresh();
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(9)
	private void ListPreference()
	{
		mList = mRefreshLayout.getRefreshView();
		System.out.println("mList---->" + mList);
		mList.setDivider(new ColorDrawable(android.R.color.transparent));

		// Together with OVER_SCROLL_NEVER, removes the edge glow and over-scroll drawables so only
		// the pull-to-refresh wrapper reacts to pulling past the ends.
		mList.setOverscrollFooter(null);
		mList.setOverscrollHeader(null);
		mList.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// Enables the pull-up gesture; its footer shows the text below once setHasMoreData(false)
		// is called.
		mRefreshLayout.setPullLoadEnabled(true);
		FooterLoadingLayout footer = (FooterLoadingLayout) mRefreshLayout
				.getFooterLoadingLayout();
		footer.setNoMoreDataText("学习不可贪多哦~");
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Bundle bundle = new Bundle();
					// The list has a header, so parent.getAdapter() is the header-wrapping
					// adapter, and position counts the header row as 0.
					bundle.putSerializable("addetail",
							(Ad) parent.getAdapter().getItem(position));
					SimpleBackActivity.postShowForResult(TravelFragment.this,
							1, SimpleBackPage.AdDetail, bundle);
				
			}
		});
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView)
			{
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				if (mDatas.size() % pageSize != 0)
				{
					// A part page was the last one, so this asks past it: that page comes back empty
					// and ends the list. Full pages: 12 loaded items ask for page (12 + 12) / 12 + 1 = 3.
					refresh((mDatas.size() + 12) / pageSize + 2);
				} else
				{
					// With 24 items loaded the next request is (24 + 12) / 12 + 1 = 4, one page
					// beyond the last page number requested.
					refresh((mDatas.size() + 12) / pageSize + 1);
				}
			}
		});
		// The header is added here, before any adapter is set, and is therefore row 0 of mList.
		mList.addHeaderView(getHeadView());

	}

	@SuppressLint("InflateParams")
	private View getHeadView()
	{
		View view=LayoutInflater.from(aty).inflate(R.layout.head, null);
		mOneImg = view.findViewById(R.id.head_one_img);
		mTwoImg = view.findViewById(R.id.head_two_img);
		mOneGeneral = view.findViewById(R.id.head_one_general_tv);
		mTwoGeneral = view.findViewById(R.id.head_two_general_tv);
		mLeftLayout = view.findViewById(R.id.head_left_img_contain);
		mRightLayout = view.findViewById(R.id.head_right_img_contain);
		mNormalLayout = view.findViewById(R.id.head_normal_img_contain);
		// Starts the header request; the views looked up above are filled later in getHeadData.
		getDatas();
		return view;
	}

	private List<Ad> getDatas()
	{
		// A new list on each call. The method returns it empty, and the response callback fills it
		// later.
		travels = new ArrayList<Ad>();
		HttpParams params = new HttpParams();
		// Uses the stored "city" preference, or 成都 when none is saved; refresh(int) sends the same
		// value.
		String location = (String) SharedPreferencesUtils.getParam(aty, "city",
				"成都");
		params.put("location", location);
		kjh.post("http://api.travelapp.example/api/getTravelList", params,
				new HttpCallBack()
				{
					@Override
					public void onSuccess(String t)
					{
						super.onSuccess(t);
						if (t != null)
						{
							DataEntity<Ad> d = GsonUtils.fromJson(
									t,
									new TypeToken<DataEntity<Ad>>()
									{
									}.getType());
							// An empty body, unparsable JSON or a missing data array leaves the
							// header views blank.
							if (d == null || d.getData() == null)
							{
								return;
							} else
							{
								getHeadData(d);
							}
						}
					}
				});
		return travels;
	}

	/**
	 * Needs at least ten "travel" items after filtering: 0 and 4 fill the two images, 1–3 the
	 * left list, 5–7 the right list and 8–9 the bottom list. With fewer, the header stays empty.
	 */
	private void getHeadData(DataEntity<Ad> d)
	{
		List<Ad> data = d.getData();
		// Only items with adviceType "travel" count, so the index positions used below refer to
		// the filtered list.
		for (int i = 0; i < data.size(); i++)
		{
			if ("travel".equals(data.get(i).getAdviceType()))
			{
				travels.add(data.get(i));
			}
		}
		System.out.println("travelscount--->" + travels.size());
		if (travels.size() < 10)
		{
			return;
		}
		String img1 = travels.get(0).getImg();
		String img2 = travels.get(4).getImg();
		System.out.println("img1--->" + img1);
		System.out.println("img2--->" + img2);
		if (img1 != null && img1.length() != 0)
		{
			// Drops the first character, then treats both "|" and "," as separators; for example
			// "|a.jpg|b.jpg" becomes ["a.jpg", "b.jpg"]. Each entry is a path relative to the API
			// host.
			img1sUrls = img1.substring(1, img1.length()).replace("|", ",")
					.split(",");
			for (int i = 0; i < img1sUrls.length; i++)
			{
				img1 = "http://api.travelapp.example/" + img1sUrls[0];
				System.out.println("img1---->" + img1);
				KJBitmap.instance().display(mOneImg, img1);
			}
		}
		if (img2 != null && img2.length() != 0)
		{
			img2sUrls = img2.substring(1, img2.length()).replace("|", ",")
					.split(",");
			for (int i = 0; i < img2sUrls.length; i++)
			{
				img2 = "http://api.travelapp.example/" + img2sUrls[i];
				System.out.println("img2---->" + img2);
				KJBitmap.instance().display(mTwoImg, img2);
			}
		}
		// Listeners capture the travels list, so a tap opens the same item whose image and text
		// are shown here.
		mOneImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				bundle.putSerializable("addetail",
						travels.get(0));
				SimpleBackActivity.postShowForResult(TravelFragment.this, 1,
						SimpleBackPage.AdDetail, bundle);
			}
		});
		mTwoImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				bundle.putSerializable("addetail",
						travels.get(4));
				SimpleBackActivity.postShowForResult(TravelFragment.this, 1,
						SimpleBackPage.AdDetail, bundle);
			}
		});
		mOneGeneral.setText(travels.get(0).getGeneral());
		mTwoGeneral.setText(travels.get(4).getGeneral());

		
		// All three layouts contain a ListView with the id head_list; each lookup searches only
		// its own inflated tree, so the three lists are separate.
		View inflate=LayoutInflater.from(aty).inflate(R.layout.lisetview, null);
		mHeadList = inflate.findViewById(R.id.head_list);
		
		View leftinflate=LayoutInflater.from(aty).inflate(R.layout.leftlisetview, null);
		mLeftHeadList = leftinflate.findViewById(R.id.head_list);
		
		View rightinflate=LayoutInflater.from(aty).inflate(R.layout.rightlisetview, null);
		mRightHeadList = rightinflate.findViewById(R.id.head_list);
				
		
		List<Ad> leftDatas = new ArrayList<Ad>();
		leftDatas.add(travels.get(1));
		leftDatas.add(travels.get(2));
		leftDatas.add(travels.get(3));
		
		typeAdapter=new HeadTypeAdapter(aty,leftDatas);
		typeAdapter.setType("left");
		System.out.println("LeftAdapterCount-->"+typeAdapter.getCount());
		mLeftHeadList.setAdapter(typeAdapter);
		mLeftHeadList.setOnItemClickListener(this);

		List<Ad> rightDatas = new ArrayList<Ad>();
		rightDatas.add(travels.get(5));
		rightDatas.add(travels.get(6));
		rightDatas.add(travels.get(7));
		
		typeAdapter=new HeadTypeAdapter(aty,rightDatas);
		typeAdapter.setType("right");
		System.out.println("rightAdapterCount-->"+typeAdapter.getCount());

		mRightHeadList.setAdapter(typeAdapter);
		mRightHeadList.setOnItemClickListener(this);

		List<Ad> twoDatas = new ArrayList<Ad>();
		twoDatas.add(travels.get(8));
		twoDatas.add(travels.get(9));
		
		System.out.println("count------>" + twoDatas.size());

		System.out.println("count------>" + twoDatas.size());

		HouseAdapter adapter=new HouseAdapter(twoDatas, aty, "travel");
		mHeadList.setAdapter(adapter);
		mHeadList.setOnItemClickListener(this);
		mHeadList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				Bundle bundle = new Bundle();
					bundle.putSerializable("addetail",
							(Ad) parent.getAdapter().getItem(position));
					SimpleBackActivity.postShowForResult(TravelFragment.this, 1,
							SimpleBackPage.AdDetail, bundle);
				
			}
		});
		
		// The inflated lists appear only now, once ten items have been found; on an early return
		// the three containers stay empty.
		mLeftLayout.addView(leftinflate);
		mRightLayout.addView(rightinflate);
		mNormalLayout.addView(inflate);

	}

	/**
	 * 计算listview的高度
	 * 
	 * @param list
	 * @return
	 */
	private int getMeasureListView(ListView list)
	{
		int totalHeight = 0;
		ListAdapter listAdapter = list.getAdapter();
		if (listAdapter != null)
		{
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++)
			{
				View item = listAdapter.getView(i, null, null);
				item.measure(0, 0);
				totalHeight += item.getMeasuredHeight();
			}
			ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
			layoutParams.height = list.getDividerHeight()
					* list.getCount() - 1 + totalHeight;
			list.setLayoutParams(layoutParams);
			totalHeight = list.getDividerHeight() * list.getCount() - 1
					+ totalHeight;
		}
		return totalHeight;
	}

	/**
	 * 为数据设置顺序，新闻类型的内容转为纯文本
	 * 
	 * @param datas
	 *            需要处理的数据
	 */
	private List<Ad> addOrderAsNewsAd(List<Ad> datas)
	{
		int prevCount = mDatas.size();
		List<Ad> newsads = new ArrayList<Ad>();
		if (datas != null && datas.size() > 0)
		{
			for (int i = 0; i < datas.size(); i++)
			{
				Ad ad = datas.get(i);
				ad.setOrder(i + prevCount);
				// Throws if an item has no adviceType, because equalsIgnoreCase is called on the
				// returned value.
				if (ad.getAdviceType().equalsIgnoreCase("news"))
				{
					ad.setInfo(Html2Text.Html2Text(ad.getInfo()));
				}
				newsads.add(ad);
			}
		}
		System.out.println("newsads=" + newsads.size());
		return newsads;

	}

	private void refresh(int index)
	{

		HttpParams h = new HttpParams();
		h.put("pageNo", index);
		// Both branches give 12, so every request asks for 12 items.
		if (3 >= index)
		{
			pageSize = 12;
		} else
		{
			pageSize = 12;
		}
		h.put("pageSize", pageSize);
		String location = (String) SharedPreferencesUtils.getParam(aty, "city",
				"成都");
		h.put("location", location);
		System.out.println("index------>" + index);
		kjh.post("http://api.travelapp.example/api/getTravelList", h, false,
				new HttpCallBack()
				{
					@Override
					public void onSuccess(String t)
					{
						super.onSuccess(t);
						KJLoger.debug("旅游列表--->：" + t);
						if (t != null)
						{
							DataEntity<Ad> d = GsonUtils.fromJson(
									t,
									new TypeToken<DataEntity<Ad>>()
									{
									}.getType());
							// A null body or a missing data array gives a toast but leaves mDatas
							// and the "has more" state unchanged.
							if (d == null || d.getData() == null)
							{
								ViewInject.toast("没有更多的数据了");
							} else
							{
								int prevCount = mDatas.size();
								mDatas.addAll(addOrderAsNewsAd(d.getData()));
								if (mAdapter == null)
								{
									mAdapter = new HouseAdapter(mDatas, aty,
											"travel");
									mList.setAdapter(mAdapter);
								} else
								{
									mAdapter.refresh(mDatas);
								}
								System.out.println("pagesize------>" + pageSize);
								System.out.println("pageNO------>" + index);
								// Only an empty data array reaches this point: the page parsed but
								// added nothing, so pull-up stops.
								if (prevCount == mDatas.size())
								{
									// 没有更多了! 隐藏掉底部并且显示无更多文字
									mRefreshLayout.setHasMoreData(false);
								}
							}
						}
						// Runs after any response that reaches onSuccess, including ones with no
						// data, so the loading state always clears.
						mEmptyLayout.dismiss();
					}

					@Override
					public void onFailure(int errorNo, String strMsg)
					{
						super.onFailure(errorNo, strMsg);

						// The error view is shown only when no rows are displayed, so a failed
						// page after earlier ones leaves the loaded list in place.
						if (mAdapter == null || mAdapter.getCount() <= 0)
						{
							mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
						}
					}

					@Override
					public void onFinish()
					{
						super.onFinish();
						// Both are called whichever gesture started the request, so neither
						// indicator stays spinning after success or failure.
						mRefreshLayout.onPullDownRefreshComplete();
						mRefreshLayout.onPullUpRefreshComplete();
					}
				});
	}

	private void refresh()
	{
		// Clearing before the request means the page-2 response becomes the whole list, and its
		// prevCount is 0.
		mDatas.clear();
		if (mAdapter != null)
		{ // 已有适配器时告诉它列表已清空
			mAdapter.refresh(mDatas);
		}
		// A full reload always starts at page 2, with mDatas empty.
		refresh(2);
	}

	/**
	 * Used by the left and right header lists, each of which holds a plain HeadTypeAdapter, so
	 * position indexes it directly.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Bundle bundle = new Bundle();
			bundle.putSerializable("addetail",
					(Ad) parent.getAdapter().getItem(position));
			SimpleBackActivity.postShowForResult(this, 1,
					SimpleBackPage.AdDetail, bundle);
		
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Runs after the superclass has torn down the view.
		loadImage.clear();
		// The adapter was set on this view's list; a new view's list gets its own.
		mAdapter = null;
	}

}
