/*
 * Shows an auto-rotating ad banner inside a FrameLayout. The three-argument constructor sets up
 * the image loader and an uncached HTTP client, then fetches the ad list for the stored city; on
 * success initUI inflates the layout and builds one ImageView and one dot per ad. A ViewPager
 * whose adapter reports Integer.MAX_VALUE pages starts near the middle, and every virtual page
 * maps back to an ad by modulo. ImageHandler advances currentItem, each idle scroll state
 * schedules the next advance, and dragging cancels it. Tapping an image opens an ad detail page,
 * reporting the visit first when logged in, or opens the ad list.
 */
package com.pc.tianyu.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.domain.AdInfo;
import com.pc.tianyu.domain.AdnotComparable;
import com.pc.tianyu.domain.DataEntity;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.DialogOnClick;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.LoadImage;
import com.pc.tianyu.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

public class SlideShowView extends FrameLayout {
	private LoadImage loadImage;
	/**
	 * Must be set before any image is tapped, because the click handler calls equals on it.
	 */
	private String mGenre;
	private Context context;
	public String getmGenre() {
		return mGenre;
	}
	public void setmGenre(String mGenre) {
		this.mGenre = mGenre;
	}
	/**
	 * Serves both the banner fetch and the click-time post; it is built with cacheTime 0.
	 */
	private KJHttp kjh ;
	/**
	 * 内存清理
	 */
	private void destoryBitmaps() {
		// Detaches each page image's drawable callback so the drawable stops pointing at its view;
		// the images themselves stay set.
		for (int i = 0; i < imageViewsList.size(); i++) {
			ImageView imageView = imageViewsList.get(i);
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
		}
	}
	
	/**
	 * Runs on every screen state change, in either direction, and also clears loadImage.
	 */
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		destoryBitmaps();
		loadImage.clear();
	}
	
	private String getUserId(){
		String userId;
		// The login type picks the stored object: "tel" reads userInfo, anything else reads
		// thirdInfo; the matching object must already be saved, or the getter call fails on null.
		if(SharedPreferencesUtils.getLoginType(context).equals("tel")){// 自己的账号
			UserInfo userInfo = SharedPreferencesUtils.getObject(context, "userInfo", UserInfo.class);
			userId =""+userInfo.getId();
		}else {//第三方登录
			ThirdInfo thirdInfo = SharedPreferencesUtils.getObject(context, "thirdInfo", ThirdInfo.class);
			userId = thirdInfo.getId();
		}
		return userId;
	}
	// 装载图片的ImageView的集合
	private List<ImageView> imageViewsList;
	// 装载导航点的集合
	private List<View> dotViewsList;
	// ViewPager控件
	private ViewPager viewPager;

	private ImageView image_gg;
	private TextView textView;
	// 工具类实例
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Stays null until the fetch succeeds; its index order defines both page and dot order.
	 */
	private List<AdnotComparable> mDatas = null;

	// 这是一个Handler，更新Viewpager轮播广告专用的Handler
	private ImageHandler handler = new ImageHandler();
	/**
	 * Virtual pager position, shared by the page listener, which writes it, and the handler, which
	 * increments it.
	 */
	private int currentItem = 0;

	/**
	 * Only stores the context; loadImage, kjh and the data fetch are created only in the
	 * three-argument constructor.
	 */
	public SlideShowView(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * 暂停自动轮播
	 */
	public void create() {
		// Pauses rotation because handleMessage removes any pending MSG_UPDATE_IMAGE before
		// dispatching; rotation resumes at the next idle scroll state.
		handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
	}
	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Keeps a scrolling parent from stealing horizontal swipes meant for the pager.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// loadImage and kjh must exist before initData, because the fetch and later page loads use
		// them.
		loadImage = new LoadImage();
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		initImageLoader(context);
		initData(context);
		System.gc();
	}
	/*
	 * 获取轮播图数据
	 */
	public void initData(final Context ctx) {
		System.out.println("获取轮播图");
		// Fresh lists on every call, so initUI adds to empty collections.
		imageViewsList = new ArrayList<ImageView>();
		dotViewsList = new ArrayList<View>();
		HttpParams h = new HttpParams();
		
		// The city saved in preferences, or a fixed default when none is stored.
		String location = (String) SharedPreferencesUtils.getParam(ctx, "city", "成都");
		h.put("location",location);
		kjh.cleanCache();
		kjh.get("http://www.slideshow.example/api/getHeadAdvertise", h, false, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("t----->"+t);
				// A null body, a parse yielding null, or a failed request all leave the banner
				// empty, because initUI runs only here.
				if (t != null) {
					DataEntity<AdnotComparable> d = GsonUtils.fromJson(t, new TypeToken<DataEntity<AdnotComparable>>() {
					}.getType());
					if (d != null && d.getData() != null) {
						mDatas =  d.getData();
						initUI(ctx);
					}
				}

			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}

	/**
	 * Highlights exactly one dot; for example, pos 2 with three dots marks dot 2 as focused and
	 * dots 0 and 1 as blurred.
	 */
	private void setDotBg(int pos) {
		for (int i = 0; i < dotViewsList.size(); i++) {
			if (i == pos) {
				dotViewsList.get(i).setBackgroundResource(R.drawable.side_dot_focus_bg);
			} else {
				dotViewsList.get(i).setBackgroundResource(R.drawable.side_dot_blur_bg);
			}
		}
	}

	/**
	 * 初始化Views等UI
	 * 
	 * @param context
	 */
	public void initUI(Context context) {
		// Without ads there is nothing to page through, and the modulo below would divide by zero.
		if (mDatas == null || mDatas.size() == 0) {
			return;
		}
		LayoutInflater.from(context).inflate(R.layout.common_slideshow, this, true);

		LinearLayout dotLayout = findViewById(R.id.dotLayout);
		dotLayout.removeAllViews();

		textView = findViewById(R.id.textviewTitle);

		// 每条广告对应一张图片和一个导航点
		for (int i = 0; i < mDatas.size(); i++) {
			ImageView view = new ImageView(context);
			// The tag carries the ad each image stands for.
			view.setTag(mDatas.get(i));

			view.setBackgroundResource(R.drawable.news_item_default_pic);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViewsList.add(view);

			ImageView dotView = new ImageView(context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Margins are in pixels, so dot spacing varies with screen density.
			params.leftMargin = 4;
			params.rightMargin = 4;
			dotLayout.addView(dotView, params);
			dotViewsList.add(dotView);
		}

		image_gg = findViewById(R.id.image_gg);

		viewPager = findViewById(R.id.viewPager);
		viewPager.setFocusable(false);
		viewPager.setAdapter(new ImageAdapter(imageViewsList));
		// Half of Integer.MAX_VALUE, so the user can swipe about a billion pages either way before
		// reaching an end.
		currentItem = 1073741823;// 中间数
		viewPager.setCurrentItem(currentItem);

		setDotBg(0);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				currentItem = index;
				// Maps the virtual index to an ad with the same formula as instantiateItem, so
				// dot, title and image agree; with three ads, index 1073741824 gives 2 % 3 = 2,
				// and 1073741820 gives -2, corrected to 1.
				int pos = (index - 1073741823 + 1) % dotViewsList.size();
				if (pos < 0) {
					pos = dotViewsList.size() + pos;
				}
				setDotBg(pos);

				// The title is set only here, so it stays blank until the first page selection.
				textView.setText(mDatas.get(pos).getAdvertiseName());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// state等于1时表示用户开始滑动ViewPager；等于2时表示页面正在滑向目标位置；等于0时表示滑动停止。
				// 因此，当state等于0时，我们就执行开启自动轮播的代码。
				switch (state) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					// KEEP_SILENT cancels the pending advance while the user drags.
					handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
					break;
				case ViewPager.SCROLL_STATE_SETTLING:

					break;
				case ViewPager.SCROLL_STATE_IDLE:
					// Each settle schedules exactly one advance 3000 ms later; because the
					// handler's own page change also ends in this state, the rotation keeps going.
					handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
					break;
				default:
					break;
				}
			}
		});

		// 开始数据轮播
		handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
	}


	/**
	 * One ImageView per ad is reused for every virtual page that maps to it.
	 */
	public class ImageAdapter extends PagerAdapter {
		private List<ImageView> viewlist;

		public ImageAdapter(List<ImageView> viewlist) {
			this.viewlist = viewlist;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Leaves views attached; instantiateItem detaches a reused view before adding it again.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			int pos = (position - 1073741823 + 1) % dotViewsList.size();
			if (pos < 0) {
				pos = dotViewsList.size() + pos;
			}
			final int  pos_ = pos;
			ImageView view = viewlist.get(pos);
			// Builds the image address from the ad's image path with every '|' character removed.
			String url = "http://www.slideshow.example/" + mDatas.get(pos).getAdvertiseImg().replace("|", "");
			System.out.println("url------>"+url);
			loadImage.displayImage(url, view);

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final int ad_id;
					// The "hot" genre opens that ad's detail page; any other genre opens the ad
					// list.
					if(getmGenre().equals("hot")){
						 ad_id = mDatas.get(pos_).getId();
						 String url = mDatas.get(pos_).getAdvertiseInfo();
						 
						Ad ad = new Ad();
						// Reads the login flag, which defaults to false when it was never saved.
						boolean isLogin = (Boolean) SharedPreferencesUtils.getParam(context, "isLogin", false);
						if (isLogin) {// 已登录
							
							HttpParams params = new HttpParams();
							params.put("userId", getUserId());
							params.put("advertiseId",ad_id);
							String location = (String) SharedPreferencesUtils.getParam(context, "city", "成都");
							params.put("location",location);
							// Reports the visit for this user, ad and city before opening the
							// detail page; the response may award points.
							kjh.post("http://www.slideshow.example/api/getAdvertiseInfo", params, new HttpCallBack() {
								@Override
								public void onSuccess(String t) {
									super.onSuccess(t);
									if( t != null ){
										System.out.println("t---->"+t);
										ad.setId(String.valueOf(ad_id));
										ad.setInfo(url);
										ad.setAdviceType("advertise");
										Bundle data = new Bundle();
										data.putSerializable("addetail", ad);
										String point = ad.getAdviceType();
										// Assumes the response contains a data object;
										// getAdversitePoint is then read from it directly.
										AdInfo adInfo = new Gson().fromJson(t, AdInfo.class);
										AdInfo.Datas adData = adInfo.getData();
										point = adData.getAdversitePoint();
										System.out.println("visitCount----->"+point);
										// When points are present, the dialog is shown first, then
										// the detail page opens.
										if (adData.getAdversitePoint() != null) {
											DialogOnClick onClick = new DialogOnClick();
											onClick.getDialog(context);
											onClick.setText("恭喜你获得" + point + "个" +
													"绩点");
											SimpleBackActivity.postShowWith(context,SimpleBackPage.AdDetail,data);
											finishUpdate(container);
										} else {
											SimpleBackActivity.postShowWith(context,SimpleBackPage.AdDetail,data);
											finishUpdate(container);
										}
										
									}else{
										ViewInject.toast("获取数据失败！");
									}
								}
							});
						}else{
							// Without a login the detail page opens at once and no report is sent.
							Bundle data = new Bundle();
							ad.setId(String.valueOf(ad_id));
							ad.setInfo(url);
							ad.setAdviceType("advertise");
							data.putSerializable("addetail", ad);
							String visitCount = ad.getAdviceType();
							SimpleBackActivity.postShowWith(context,SimpleBackPage.AdDetail,data);
							finishUpdate(container);
						}
					}else{
						SimpleBackActivity.postShowWith(context,
								SimpleBackPage.AdListFragment);
						finishUpdate(container);
					}
					
					
				}

			});
			// A view that still has a parent cannot be added to another ViewGroup, so it is
			// detached here first.
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}

			container.addView(view);
			return view;
		}
	}

	/**
	 * Configures the process-wide ImageLoader singleton with LIFO task order and MD5 disk-cache
	 * names; it runs on every three-argument construction.
	 */
	public static void initImageLoader(Context context) {
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs() // Remove for release app
				.build());
	}

	/**
	 * Built with no looper argument, so it runs on the thread that creates the view.
	 */
	private class ImageHandler extends Handler {

		/**
		 * 请求更新显示的View。
		 */
		protected static final int MSG_UPDATE_IMAGE = 1;
		/**
		 * 请求暂停轮播。
		 */
		protected static final int MSG_KEEP_SILENT = 2;
		/**
		 * 请求恢复轮播。
		 */
		protected static final int MSG_BREAK_SILENT = 3;
		/**
		 * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播跳动很突兀。
		 */
		protected static final int MSG_PAGE_CHANGED = 4;
		// 轮播间隔时间
		protected static final long MSG_DELAY = 3000;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Clearing pending updates first means at most one advance is ever queued, and any
			// message, even a pause, cancels it.
			if (handler.hasMessages(MSG_UPDATE_IMAGE)) {
				handler.removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				// Moving to the next virtual page fires onPageSelected, which updates the dot and
				// title.
				currentItem++;
				viewPager.setCurrentItem(currentItem);
				break;
			case MSG_KEEP_SILENT:
				// 只要不发送消息就暂停了
				break;
			case MSG_BREAK_SILENT:
				// Restarts rotation after the usual interval.
				handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_PAGE_CHANGED:
				// 记录当前的页号，避免播放的时候页面显示不正确。
				currentItem = msg.arg1;
				break;
			default:
				break;
			}
		}
	}
}
