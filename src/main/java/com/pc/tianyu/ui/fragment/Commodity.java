/*
 * Shows one crowdfunding goods item passed in the activity bundle and lets a logged-in user buy
 * shares of it. The page shows the goods' image, title, share count, deadline, progress and an
 * HTML introduction in a WebView. Goods values are in points and each share is 100 points, so
 * shown shares are points divided by 100. initData loads the Goods and initWidget fills the views,
 * and every click goes through widgetClick. The support button opens a bottom dialog: its plus and
 * minus keys change count against the balance from getPointRemain, and its confirm key posts count
 * times 100 points and redraws the progress views from the reply.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.Entity;
import com.pc.tianyu.domain.Goods;
import com.pc.tianyu.domain.ObjDataEntity;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.DilogBudilder;
import com.pc.tianyu.utils.LoadImage;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.utils.TimeFormater;
import com.pc.tianyu.utils.UIHelper;
import com.pc.tianyu.view.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 商品详情界面
 *
 */
public class Commodity extends TitleBarFragment {
	@BindView(id = R.id.commodity_img, click = false)
	private ImageView mGoodsImg;
	@BindView(id = R.id.commodity_title, click = false)
	private TextView mGoodsTitle;
	@BindView(id = R.id.commodity_totle_point, click = false)
	private TextView mGoodsTotlePoint;
	@BindView(id = R.id.commodity_endtime_tv, click = false)
	private TextView mEndTime;
	@BindView(id = R.id.commodity_curPoint, click = false)
	private TextView mCurPoint;
	@BindView(id = R.id.commodity_curprogress, click = false)
	private TextView mCurProgress;
	@BindView(id = R.id.commodity_curdetail, click = false)
	private TextView mCurDetail;
	@BindView(id = R.id.commodity_pb, click = false)
	private ProgressBar mGoodsPb;
	@BindView(id = R.id.commodity_support_btn, click = true)
	private Button mBtn;
	@BindView(id = R.id.commodity_collected, click = true)
	private ImageView mcollected; // 收藏
	@BindView(id = R.id.commodity_share, click = true)
	private ImageView mShareImg;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set from the "goodsdetail" bundle entry in initData; fillUI and widgetClick read it
	 * directly, so the page needs that entry.
	 */
	private Goods goods;
	private TextView mSupportCount; // 支持多少份（用于点击加减号后，数量变化）
	private TextView mNeed; // 点击加减号后需要花费的积分
	private TextView mRemain; // 点击加减号后，剩余的积分
	private ImageView mAdd; // 加号
	private ImageView mSubtract; // 减号
	private ImageView mClose; // 关闭对话框
	private Button okBtn;
	private DilogBudilder dialog;
	private View dialoagView;
	/**
	 * Deadline in epoch milliseconds parsed from goods.getEndTime(); it stays 0 if the string does
	 * not match yyyy-MM-dd HH:mm:ss.
	 */
	private long time;
	/**
	 * Clock time captured when fillUI ran; the support reply reuses it, so the 截止到 text keeps the
	 * page's opening time.
	 */
	private long currentTimeMillis;
	private String day;
	private String endtime;
	private SimpleBackActivity aty;
	private LoadImage loadImage;
	/**
	 * Shares chosen in the support dialog; the dialog is built once and reused, so this value is
	 * kept across openings.
	 */
	private int count;
	// 选择参与人
	@BindView(id = R.id.join_person, click = true)
	private RelativeLayout mJoinPerson;
	// 加载网页
	@BindView(id = R.id.layout_web)
	private LinearLayout mLl;
	private WebView mWebView;

	private String allPoint; // 集满的积分
	/**
	 * Working total of raised points: plus and minus move it by 100 per share, and an accepted
	 * support reply resets it to the goods' raised points plus count times 100.
	 */
	private int currentPoint;
	private KJHttp kjh;
	private String userId;
	private String text;
	private BigDecimal decimal;
	private String loginType;
	/**
	 * Last balance received from getUserPoint; getPointRemain returns this value, which is 0 until
	 * a reply has arrived.
	 */
	private int data;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// initData reads the bundle through aty, so this assignment has to run before initData.
		aty = (SimpleBackActivity) getActivity();
		return LayoutInflater.from(outsideAty)
				.inflate(R.layout.frg_commodity, null);
	}

	@Override
	protected void initData() {
		super.initData();
		loadImage = new LoadImage();
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		// One client with a zero cache time is shared by every post in this fragment.
		kjh = new KJHttp(config);
		Bundle bundle = aty.getBundleData();
		if (bundle != null) {
			goods = (Goods) bundle.get("goodsdetail");
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// fillUI needs goods from initData and the bound views, which is why it runs here.
		fillUI();
		checkCollectGoods();
	}

	/**
	 * 检查该商品是否被收藏
	 */
	private void checkCollectGoods() {
		boolean isLogin = (Boolean) SharedPreferencesUtils.getParam(aty,
				"isLogin", false);
		// Only a logged-in user is checked; the id comes from the stored UserInfo for a "tel"
		// login and from the stored ThirdInfo for any other login type.
		if (isLogin) {
			loginType = SharedPreferencesUtils.getLoginType(outsideAty);
			if (loginType.equals("tel")) {
				UserInfo userInfo = SharedPreferencesUtils.getObject(aty,
						"userInfo", UserInfo.class);
				userId = userInfo.getId() + "";
			} else {
				ThirdInfo thirdInfo = SharedPreferencesUtils.getObject(
						outsideAty, "thirdInfo", ThirdInfo.class);
				userId = thirdInfo.getId();
			}
			HttpParams params = new HttpParams();
			params.put("userId", userId);
			// The city stored under "city", defaulting to 成都, is sent as location with each
			// request in this fragment.
			String location =  (String) SharedPreferencesUtils.getParam(aty, "city", "成都");
			params.put("location", location);
			kjh.post("http://www.appserver.example/api/checkCollect", params, new HttpCallBack() {
			});
		}
	}

	@SuppressLint("NewApi")
	private void fillUI() {
		// 加载原始图片
		String imageUrl = goods.getImage();
		if (imageUrl != null && !imageUrl.isEmpty()) {
			// Every "|" is stripped before the server host is prefixed, so a stored path a|b.jpg
			// is requested as the host followed by ab.jpg.
			imageUrl = imageUrl.replace("|", "");
			imageUrl = "http://www.appserver.example/" + imageUrl;

			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(false).cacheOnDisc()
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
			loadImage.displayImage(imageUrl, mGoodsImg);

			imageLoader.displayImage(imageUrl, mGoodsImg);
		}
		mGoodsTitle.setText(goods.getName());
		// Total shares are allPoint parsed as an integer and divided by 100, e.g. "10000" shows
		// 共100份; a non-numeric allPoint throws NumberFormatException.
		mGoodsTotlePoint.setText("共"
				+ Integer.valueOf(goods.getAllPoint()).intValue() / 100 + "份");
		// Everything below, including the progress views and the introduction WebView, is filled
		// only when an end time exists.
		if (goods.getEndTime() != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date date = sdf.parse(goods.getEndTime());
				time = date.getTime();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			endtime = TimeFormater.formatTime(time);
			currentTimeMillis = System.currentTimeMillis(); // 获取当前时间的毫秒值
			// Milliseconds left until the deadline; the value is negative once the deadline has
			// passed, and getIntervalUpdateTime turns that into an empty day count.
			long l = time - currentTimeMillis; // 计算出截止时间距离当前时间的毫秒值
			day = getIntervalUpdateTime(l);
			mEndTime.setText("此项目必须在" + endtime + "前得到"
					+ Integer.valueOf(goods.getAllPoint()).intValue() / 100
					+ "份的支持才可成功！剩余" + day + "天");
			mCurDetail.setText("截止到" + TimeFormater.formatTime(currentTimeMillis)
					+ "共筹到" + goods.getCurrentPoint() / 100
					+ "份 获得" + goods.getCurrentPoint() / 100
					+ "人支持");
			mCurPoint.setText(String.format(aty.getString(R.string.cur_point),
					goods.getCurrentPoint() / 100));
			// The bar works in raw points, so 2500 of 10000 fills a quarter of it.
			mGoodsPb.setMax(Integer.valueOf(goods.getAllPoint()));
			mGoodsPb.setProgress(goods.getCurrentPoint());
			double cur = goods.getCurrentPoint();
			double all = Integer.valueOf(goods.getAllPoint()).intValue();
			// Zero raised points shows 0.0% directly; otherwise the ratio becomes a percentage
			// rounded half up to one decimal, e.g. 1000 of 3000 points gives 33.333 and shows
			// 33.3%.
			if (cur != 0) {
				decimal = new BigDecimal((cur / all) * 100);
				decimal = decimal.setScale(1, 4);
				mCurProgress.setText(String.format(
						aty.getString(R.string.cur_progress), decimal + "%"));
			} else {
				mCurProgress.setText(String.format(
						aty.getString(R.string.cur_progress), String.valueOf(0.0) + "%"));
			}
			// The introduction WebView comes from its own layout and is appended to mLl after its
			// content has been handed over.
			View inflate = LayoutInflater.from(outsideAty).inflate(
					R.layout.ll_web, null);
			mWebView = inflate.findViewById(R.id.goods_webview);
			UIHelper.initWebView(mWebView);
			String introduce = goods.getIntroduce();
			if (introduce != null) {
				loadUrl(introduce);
			}
			mLl.addView(inflate);
		}
	}

	/**
	 * 显示富文本
	 * 
	 * @param data
	 *            显示的富文本
	 */
	public void loadUrl(String data) {
		// Each time a page finishes loading, imgReset shrinks oversized images to the screen
		// width.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				imgReset();// 清除图片内部撑开的宽度，自适应屏幕大小；
			}
		});

		if (mWebView != null) {
			mWebView.getSettings().setDefaultTextEncodingName("UTF-8");// 设置网页编码类型
			mWebView.loadDataWithBaseURL(null, data, "text/html",
					"UTF-8", null);
			// The HTML is loaded a second time with the assets folder as base URL, so relative
			// references in it resolve against the app's assets, and the page is then reloaded.
			mWebView.loadDataWithBaseURL("file:///android_asset/", data,
					"text/html", "UTF-8", null);

			mWebView.reload();
		}
	}

	/**
	 * 通过js缩放图片
	 */
	private void imgReset() {
		// The injected script caps each img at the page width and lets its height follow the
		// aspect ratio; it acts on the current document, so it has to run after loading finishes.
		mWebView.loadUrl("javascript:(function(){" + "var objs = "
				+ "document.getElementsByTagName('img'); "
				+ "for(var i=0;i<objs.length;i++){" + "var img = objs[i];   "
				+ "img.style.maxWidth = '100%';" + "img.style.height = 'auto';"
				+ "}" + "})()");
	}

	/**
	 * 监听图片
	 */
	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
		mWebView.loadUrl("javascript:(function(){"

		+ "var objs = document.getElementsByTagName(\"img\"); "

		+ "for(var i=0;i<objs.length;i++)  " + "{"

		+ "    objs[i].onclick=function()  " + "    {  "

		+ "        window.imagelistner.openImage(this.src);  "

		+ "    }  " + "}" + "})()");
	}

	/**
	 * 
	 * @Title: getIntervalUpdateTime
	 * @Description: 将时间返回为页面需要显示的格式
	 * @param lastupdateTime时间在毫秒
	 * @return
	 */
	public static String getIntervalUpdateTime(long lastupdateTime) {
		// minute starts out as whole seconds of the interval; days are taken out first, then
		// hours, and only the day count reaches the result.
		StringBuilder time = new StringBuilder();
		long minute = lastupdateTime / 1000;
		int hour = 0;
		int day = 0;

		// E.g. 90,061,000 ms is 90,061 s: day = 1 leaves 3,661 s, hour = 1 leaves 61 s, which is
		// cut to 60, and the result is "1天".
		if (minute >= 60 * 60 * 24) {
			day = (int) (minute / (60 * 60 * 24));
			minute -= day * (60L * 60 * 24);
		}

		if (minute >= 60 * 60) {
			hour = (int) (minute / (60 * 60));
			minute -= hour * (60 * 60);
		}

		if (minute >= 60) {
			minute = (int) (minute / 60) * 60;
		}

		if (minute > 0) {
			minute = minute;
		}
		time.setLength(0);
		// Hours and leftover seconds are never appended, so an interval under one day, or a
		// negative one, returns an empty string.
		if (day > 0)
			time.append(day).append("天");
		return time.toString();
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		boolean isLogin = (Boolean) SharedPreferencesUtils.getParam(aty,
				"isLogin", false);
		// Dialog ids arrive here because showSupportDialog registers this fragment as their
		// listener; page ids arrive through the click = true bindings.
		switch (v.getId()) {
		// 关闭对话框
		case R.id.dialog_support_close:
			dialog.dismiss();
			break;
		// 加号
		case R.id.dialog_suppotadd:
			allPoint = goods.getAllPoint();
			currentPoint = goods.getCurrentPoint();
			// A goods whose raised points equal its total is fully funded and takes no more
			// shares.
			if (!(Integer.valueOf(allPoint).intValue() == currentPoint)) {
				// getPointRemain returns the balance kept from an earlier getUserPoint reply and
				// starts a new fetch, whose reply rewrites the remaining figure.
				int pointRemain = getPointRemain();
				System.out.println("pointRemain--->" + pointRemain);
				// E.g. a balance of 350 with count 2 leaves 150, so a third share is allowed; at
				// count 3 only 50 is left and the toast shows.
				if (pointRemain - count * 100 >= 100) { // 判断用户的积分除去已选的份数后是否还够一份（100）
					count++;
					currentPoint += 100;
					mSupportCount.setText(String.valueOf(count));
					mNeed.setText(String.valueOf(count * 100));
					curPoint = getPointRemain();
					curPoint = curPoint - count * 100;
					mRemain.setText(String.valueOf(curPoint));
				} else {
					ViewInject.toast("您的绩点余额不足！");
				}
			} else {
				ViewInject.toast("该商品众筹已完成");
			}

			break;
		// 减法
		case R.id.dialog_support_subtract:
			// At zero shares the minus key does nothing; otherwise it gives 100 points back to the
			// shown remainder.
			if (count > 0) {
				count--;
				currentPoint -= 100;
				mSupportCount.setText(String.valueOf(count));
				mNeed.setText(String.valueOf(count * 100));
				curPoint += 100;
				mRemain.setText(String.valueOf(curPoint));
			} else {
				return;
			}
			break;
		// 确定按钮
		case R.id.dialog_support_btn:

		HttpParams params = new HttpParams();
		String userId = getUserId();
		// The point figure sent is mNeed's text, which the plus and minus keys keep at count times
		// 100.
		text = (String) mNeed.getText();
		System.out.println("text--->" + text);
		params.put("userId", userId);
		params.put("point", text);
		params.put("goodsId", goods.getId());
		String location =  (String) SharedPreferencesUtils.getParam(aty, "city", "成都");
		params.put("location", location);
		kjh.post("http://www.appserver.example//api/supportPoint", params, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				ObjDataEntity<?> reply = new Gson().fromJson(t, ObjDataEntity.class);
				// Gson yields null for an empty body, and in that case the reply passes this
				// check.
				if (count != 0 && reply != null && !"OK".equals(reply.getStatus())) {
					// Refused by the server (such as 绩点不足): nothing was raised.
					ViewInject.toast(reply.getMessage());
					return;
				}
				
				// With count 0 the 请输入 prompt shows, but the views below are still redrawn from
				// the currentPoint field and the dialog closes.
				if (count != 0) {
					// Computed from the goods' stored points rather than the click-adjusted field,
					// so the result is the stored value plus this count's points.
					currentPoint = goods.getCurrentPoint() + count * 100;
				} else {
					ViewInject.toast("请输入所支持的份数");
				}
				System.out.println("currentPoint----->" + currentPoint);
				mCurPoint.setText(currentPoint/100 + "");
				// Progress is currentPoint * 100 / total, rounded half up to one decimal, e.g.
				// 3000 of 10000 points shows 进度 30.0%.
				mCurProgress
						.setText("进度 "
								+ String.valueOf(new BigDecimal(currentPoint * 100.0
										/ Integer.valueOf(goods.getAllPoint())).setScale(1, 4)) + "%");
				mCurDetail.setText("截止到"
						+ TimeFormater.formatTime(currentTimeMillis) + "共筹到"
						+ (currentPoint / 100) + "份 " + "获得"
						+ (currentPoint / 100) + "人支持");
				mGoodsPb.setMax(Integer.valueOf(goods.getAllPoint()));
				mGoodsPb.setProgress(currentPoint);
				dialog.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				
				System.out.println("strMsg---->" + strMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();

			}

		});
		
			break;
		// 分享
		case R.id.commodity_share:
			 showShareDiagle(); 
			 ViewInject.toast("fenxiang");
			break;
		case R.id.join_person:
			// With no raised points there is nobody to list; otherwise the participants page opens
			// for this goods id with request code 25.
			if (goods.getCurrentPoint() == 0) {
				ViewInject.toast("该商品还没有用户参与！");
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("goodsId", goods.getId());
				SimpleBackActivity.postShowForResult(Commodity.this, 25,
						SimpleBackPage.JoinPerson, bundle);
			}
			break;
		case R.id.commodity_support_btn:
			if (isLogin) {
				showSupportDialog();
			} else {
				ViewInject.toast("请登录后再支持");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 点击支持按钮后显示相关Dialog
	 */
	private void showSupportDialog() {
		// The dialog and its views are built and wired on first use only; later calls just show it
		// again, keeping count and the shown figures.
		if (dialog == null) {
			dialog = new DilogBudilder(aty);
			dialoagView = LayoutInflater.from(aty).inflate(
					R.layout.dialog_support, null);
			dialog.setContentView(dialoagView).setWidthMatchParent()
					.setGravity(Gravity.BOTTOM)
					.setAnimStyle(R.style.dialog_anim);
			mClose = dialoagView
					.findViewById(R.id.dialog_support_close);
			mAdd = dialoagView.findViewById(R.id.dialog_suppotadd);
			mSubtract = dialoagView
					.findViewById(R.id.dialog_support_subtract);
			mSupportCount = dialoagView
					.findViewById(R.id.dialog_support_count);
			mSupportCount.setText(String.valueOf(count));
			mNeed = dialoagView.findViewById(R.id.dialog_point_need_tv);
			mRemain = dialoagView.findViewById(R.id.dialog_point_remain_tv);
			okBtn = dialoagView.findViewById(R.id.dialog_support_btn);
			// Shows the stored balance at once; the getUserPoint reply started by this call then
			// replaces it with the balance minus count times 100.
			int pointRemain = getPointRemain();
			String remain = String.valueOf(pointRemain);
			mRemain.setText(remain);
			mClose.setOnClickListener(this);
			mAdd.setOnClickListener(this);
			mSubtract.setOnClickListener(this);
			okBtn.setOnClickListener(this);
		}
		dialog.show();
	}

	/**
	 * 获取用户的所有绩点数
	 * 
	 */
	private int getPointRemain() {
		HttpParams params = new HttpParams();
		String userId = getUserId();
		params.put("userId", userId);
		String location =  (String) SharedPreferencesUtils.getParam(aty, "city", "成都");
		params.put("location", location);
		kjh.post("http://www.appserver.example/api/getUserPoint", params, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				
				if (t != null) {
					Entity remain = new Gson().fromJson(t, Entity.class);
					data = remain.getData();
					System.out.println("data----->" + data);
					// The balance arrives after getPointRemain has returned, so the dialog's
					// remaining points are shown from here.
					curPoint = data - count * 100;
					mRemain.setText(String.valueOf(curPoint));
				}  else {
					ViewInject.toast("网络连接错误~");
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				System.out.println("strMsg----->" + strMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});
		// This returns before the post completes, so callers get the balance stored by a previous
		// reply, or 0 on the first call.
		return data;
	}

	private String getUserId() {
		// Same id rule as checkCollectGoods: the numeric UserInfo id as text for a "tel" login,
		// and the ThirdInfo id otherwise.
		String loginType = SharedPreferencesUtils.getLoginType(outsideAty);
		String userId;

		if (loginType.equals("tel")) {
			UserInfo userInfo = SharedPreferencesUtils.getObject(outsideAty,
					"userInfo", UserInfo.class);
			userId = userInfo.getId() + "";
		} else {
			ThirdInfo thirdInfo = SharedPreferencesUtils.getObject(outsideAty,
					"thirdInfo", ThirdInfo.class);
			userId = thirdInfo.getId();
		}
		return userId;
	}

	/**
	 * 显示分享对话框
	 */
	public void showShareDiagle() {
		// Builds a share dialog whose WeChat moments, WeChat friend, QQ zone and QQ buttons each
		// share the app icon, with the goods name as title and its remark as text, reporting
		// through umShareListener; the 天鱼共赢圈 button only dismisses the dialog.
		final ShareDialog.Builder builder = new ShareDialog.Builder(aty);
		builder.setTianyuButton("天鱼共赢圈",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		final UMImage image = new UMImage(aty, BitmapFactory.decodeResource(
				this.getResources(), R.drawable.appicon));
		builder.setWxpyqButton("微信朋友圈",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new ShareAction(aty)
								.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
								.setCallback(umShareListener)
								.withMedia(image)
								.withTitle(goods.getName())
								.withTargetUrl("").withText(goods.getRemark())
								.setListenerList(umShareListener,
										umShareListener).share();
					}
				});
		builder.setWxButton("微信好友", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new ShareAction(aty).setPlatform(SHARE_MEDIA.WEIXIN)
								.setCallback(umShareListener).withMedia(image)
								.withTitle(goods.getName())
								.withTargetUrl("")
								.withText(goods.getRemark())
								.setListenerList(umShareListener,
										umShareListener).share();
					}
				});
		builder.setQqzoneButton("QQ好友", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new ShareAction(aty).setPlatform(SHARE_MEDIA.QZONE)
								.setCallback(umShareListener).withMedia(image)
								.withTitle(goods.getName())
								.withTargetUrl("")
								.withText(goods.getRemark())
								.setListenerList(umShareListener,
										umShareListener).share();
					}
				});
		builder.setQqButton("QQ好友", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new ShareAction(aty).setPlatform(SHARE_MEDIA.QQ)
								.setCallback(umShareListener).withMedia(image)
								.withTitle(goods.getName())
								.withTargetUrl("")
								.withText(goods.getRemark())
								.setListenerList(umShareListener,
										umShareListener).share();
					}
				});
		builder.create().show();
	}

	
	/**
	 * Share results, errors and cancellations all arrive here and are ignored.
	 */
	UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};
	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		actionBarRes.backImageId = R.drawable.a_news_detail_back;
		actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
		actionBarRes.title = "商品详情";
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		outsideAty.backFinish();
	}

	/**
	 * Remaining balance shown in the dialog, written by the plus and minus keys and by each
	 * getUserPoint reply.
	 */
	private int curPoint = 0;

}
