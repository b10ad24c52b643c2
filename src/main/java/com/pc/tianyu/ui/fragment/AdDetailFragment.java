/*
 * Shows the full detail of an Ad that the hosting SimpleBackActivity passes in its bundle. fillUI
 * chooses a server endpoint from the ad's adviceType and posts the request through the shared
 * KJHttp client. The response fills the title and the WebView, and after the page loads, injected
 * scripts shrink images and attach click handlers. Favourite state runs through the flag field:
 * checkCollectAd sets it from the server, and addCollectAd submits only when it is 0. The
 * title-bar menu opens a bottom share sheet built on Umeng ShareAction, and platform results come
 * back through onActivityResult. Calls must run in order: inflaterView sets aty, initData reads
 * the ad, then initWidget uses both.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.AppContext;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.domain.ObjDataEntity;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.utils.UIHelper;
import com.pc.tianyu.view.LoadingDialog;
import com.pc.tianyu.view.ShareDialog;
import com.pc.tianyu.view.ThanksDialog;
import com.pc.tianyu.view.WinningDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 广告上的详情
 * 
 */
@SuppressLint("NewApi")
public class AdDetailFragment extends TitleBarFragment {
	/**
	 * Cached user profile, read from the "userInfo" preference when sharing and when collecting
	 * under the "tel" login type.
	 */
	private UserInfo userinfo;
	/**
	 * Summary ad from bundle key "addetail", assigned only in initData; every request reads its id
	 * and adviceType, so it must be present before initWidget runs.
	 */
	private Ad ad;

	/**
	 * Views are bound by BindView from frg_ad_detail; the collect button is declared with click =
	 * true, so its taps reach widgetClick.
	 */
	@BindView(id = R.id.addetail_tv_title)
	private TextView mTvadTitle;
	@BindView(id = R.id.addetail_webview)
	private WebView mWebView;
	@BindView(id = R.id.addetail_read_number)
	private RadioButton addetail_read_number;
	@BindView(id = R.id.addetail_collect, click = true)
	private RadioButton addetail_collect;
	private Handler handle = new Handler();
	private int width;
	private SimpleBackActivity aty;
	/**
	 * Only the success callbacks of checkCollectAd and addCollectAd change this value. If the user
	 * is not logged in or the check request fails, it stays -1 and addCollectAd refuses to submit.
	 */
	private int flag = -1;// 1表示收藏了、0表示没有收藏、-1表示未加载
	private String imgListenerJsString;
	/**
	 * One client, built in initData with caching off, serves every request on this screen; it must
	 * exist before initWidget triggers fillUI.
	 */
	private KJHttp kjh;
	/**
	 * Full detail parsed from the server response in post; it stays null until that response
	 * arrives.
	 */
	private Ad adinfo;
	/**
	 * Re-read from preferences before each use, so a login made elsewhere is picked up without
	 * recreating the fragment.
	 */
	private boolean isLogin;
	/**
	 * Assigned only in checkCollectAd when logged in. addCollectAd reaches its read of this field
	 * only after flag has left -1, which means the check succeeded and set it.
	 */
	private String loginType;

	@Override
	@SuppressLint("NewApi")
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// The host must be a SimpleBackActivity; it is kept because initData reads its bundle and
		// most requests use it as the Context.
		aty = (SimpleBackActivity) getActivity();
		return View.inflate(aty, R.layout.frg_ad_detail, null);
	}

	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		// Coloured title bar, back icon, and a share icon in the menu slot, which onMenuClick
		// turns into the share sheet.
		actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
		actionBarRes.backImageId = R.drawable.a_news_detail_back;
		actionBarRes.menuImageId = R.drawable.a_news_detail_share;
	}

	@Override
	protected void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		// A cache time of 0 makes detail and collect-status requests always go to the server
		// instead of reusing stored responses.
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		Bundle bundle = aty.getBundleData();
		if (bundle != null) {
			// Without a bundle, ad stays null, and fillUI and checkCollectAd both dereference it.
			ad = (Ad) bundle.get("addetail");
		}
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		isLogin = (Boolean) SharedPreferencesUtils.getParam(aty, "isLogin", false);
		UIHelper.initWebView(mWebView);
		width = ((WindowManager) outsideAty.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		/**
		 * 填充数据
		 */
		fillUI(ad);
		// Starts the favourite-status check alongside the detail request started by fillUI; the
		// two callbacks run independently and in either order.
		checkCollectAd();
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		// Closes the host activity as well, because this fragment is its only content.
		aty.backFinish();
	}

	@Override
	public void onMenuClick() {
		super.onMenuClick();
		showAlertShareDialog(aty);
	}

	/**
	 * @Description: 分享
	 */
	String user_id = "未登录";

	/**
	 * Builds a share sheet in which each platform button creates a fresh ShareAction with the same
	 * icon image, ad title, ad summary and link. umShareListener serves as both the callback and
	 * the listener list, so all four platforms report through the same three toasts.
	 */
	public void showAlertShareDialog(Activity aty) {
		isLogin = (Boolean) SharedPreferencesUtils.getParam(aty, "isLogin", false);
		if (isLogin) {
			userinfo = SharedPreferencesUtils.getObject(aty, "userInfo", UserInfo.class);
			user_id = userinfo.getUserName();
		}
		final ShareDialog.Builder builder = new ShareDialog.Builder(aty);
		builder.setTianyuButton("天鱼共赢圈", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The app icon is decoded once per dialog and shared by the four platform buttons.
		UMImage image = new UMImage(aty, BitmapFactory.decodeResource(getResources(), R.drawable.appicon));
		// The link's query carries the ad's id and adviceType; for example, id 12 and type "house"
		// end the link with id=12&adviceType=house.
		String shareUrl = "http://ser.appserver.example/news.html?id=" + ad.getId() + "&adviceType=" + ad.getAdviceType();
		System.out.println("shareUrl------->" + shareUrl);
		builder.setWxpyqButton("微信朋友圈", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Targets the WeChat timeline; the next three buttons differ only in the
				// SHARE_MEDIA platform they pass.
				new ShareAction(aty).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
						.withMedia(image).withTitle(ad.getTitle()).withTargetUrl(shareUrl).withText(ad.getGeneral())
						.setListenerList(umShareListener, umShareListener).share();
			}
		});
		builder.setWxButton("微信好友", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new ShareAction(aty).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withMedia(image)
						.withTitle(ad.getTitle()).withTargetUrl(shareUrl).withText(ad.getGeneral())
						.setListenerList(umShareListener, umShareListener).share();
			}
		});
		builder.setQqzoneButton("QQ空间", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new ShareAction(aty).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).withMedia(image)
						.withTitle(ad.getTitle()).withTargetUrl(shareUrl).withText(ad.getGeneral())
						.setListenerList(umShareListener, umShareListener).share();
			}
		});
		builder.setQqButton("QQ好友", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new ShareAction(aty).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withMedia(image)
						.withTitle(ad.getTitle()).withTargetUrl(shareUrl).withText(ad.getGeneral())
						.setListenerList(umShareListener, umShareListener).share();
			}
		});
		builder.setCancelButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// The window is anchored bottom-left with zero offsets and the full AppContext.screenW
		// width, so the dialog spans the bottom edge and animates with main_menu_animstyle.
		final ShareDialog mShareDialog = builder.create();
		Window window = mShareDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		lp.x = 0;
		lp.y = 0;
		lp.width = AppContext.screenW;
		lp.alpha = 1.0f;
		window.setAttributes(lp);
		mShareDialog.setCanceledOnTouchOutside(true);
		mShareDialog.show();

	}

	/**
	 * @Description: 友盟分享的监听
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		// The platform enum's text is prefixed to each message, so the user can see which target
		// succeeded, failed or was cancelled.
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(aty, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(aty, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(aty, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the platform app's returned result to UMShareAPI, which is how the share flow
		// reaches umShareListener after control returns from that app.
		UMShareAPI.get(aty).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 未中奖提示框
	 */
	public void showThanksDialog() {
		// Built from getActivity, and can be dismissed by its button or by tapping outside.
		ThanksDialog.Builder builder = new ThanksDialog.Builder(getActivity());
		builder.setPositiveButton("知道了", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setMessage("谢谢参与");
		ThanksDialog thanksDialog = builder.create();
		thanksDialog.setCanceledOnTouchOutside(true);
		thanksDialog.show();
	}

	/**
	 * 中奖提示框
	 */
	public void showAlertDialog(String message, String data) {
		// message becomes the dialog title and data its body text.
		WinningDialog.Builder builder = new WinningDialog.Builder(getActivity());
		builder.setPositiveButton("知道了", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setTitle(message);
		builder.setMessage(data);

		WinningDialog wnningDialog = builder.create();
		wnningDialog.setCanceledOnTouchOutside(true);
		wnningDialog.show();
	}

	/**
	 * @param data
	 *            广告的url或html内容
	 */
	@SuppressWarnings("deprecation")
	public void loadUrl(String data, final LoadingDialog dd) {
		/**
		 * 加载完成后关闭进度框
		 */
		mWebView.setWebViewClient(new WebViewClient() {
			// Runs after the document has loaded so the img elements exist for both scripts. It
			// also dismisses the loading dialog that fillUI opened on the success path.
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				addImageClickListner();
				imgReset();
				dd.dismiss();
			}
		});
		if (mWebView != null) {
			mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
			mWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
			// An "advertise" payload is treated as a URL and loaded directly. Any other type is
			// HTML rendered with the app's asset folder as its base, so relative asset references
			// resolve.
			if (ad.getAdviceType().equals("advertise")) {
				mWebView.loadUrl(data);
			} else {
				mWebView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null);
			}
			mWebView.reload();
		}
	}

	/**
	 * Shows a loading dialog that cannot be cancelled by tapping outside, then posts the ad id and
	 * the stored city, defaulting to 成都. No request is sent for an adviceType outside the six
	 * listed, and nothing then dismisses dd.
	 */
	private void fillUI(final Ad ad) {
		final LoadingDialog dd = LoadingDialog.createDialog(aty);
		dd.setCanceledOnTouchOutside(false);
		dd.show();
		HttpParams h = new HttpParams();

		h.put("id", ad.getId());
		String location=(String) SharedPreferencesUtils.getParam(aty, "city", "成都");
		h.put("location", location);
		String adviceType = ad.getAdviceType();
		System.out.println("adviceType------>" + adviceType);
		// Each adviceType maps to its own endpoint; the comparison is exact and case-sensitive.
		if (adviceType.equals("travel")) {
			post(dd, h, "http://www.appserver.example/api/getTravelInfo?id=");
		} else if (adviceType.equals("house")) {
			post(dd, h, "http://www.appserver.example/api/getHouseInfo?id=");
		} else if (adviceType.equals("media")) {
			post(dd, h, "http://www.appserver.example/api/getMediaInfo?id=");
		} else if (adviceType.equals("joke")) {
			post(dd, h, "http://www.appserver.example//api/getJokeInfo?id=");
		} else if (adviceType.equals("game")) {
			post(dd, h, "http://www.appserver.example/api/getGameInfo?id=");
		} else if (adviceType.equals("advertise")) {
			post(dd, h, "http://www.appserver.example/api/getAdvertiseInfo?advertiseId=");
		}

	}

	@SuppressLint("JavascriptInterface")
	private void post(final LoadingDialog dd, HttpParams h, final String url) {
		kjh.post(url, h, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				KJLoger.debug("广告详情-------->" + t);
				if (t != null) {
					// The body is parsed as an ObjDataEntity envelope, and the Ad is taken from
					// its data field.
					ObjDataEntity<Ad> d = GsonUtils.fromJson(t, new TypeToken<ObjDataEntity<Ad>>() {
					}.getType());
					adinfo = d.getData();

					// With no data, only the dialog is closed, leaving the title and WebView
					// empty.
					if (adinfo == null) {
						dd.dismiss();
					} else if (mWebView != null) {
						// Advertise entries have no title field in use here, so their
						// advertiseName is shown instead.
						mTvadTitle.setText(ad.getAdviceType().equals("advertise") ? adinfo.getAdvertiseName() : adinfo.getTitle());
						if (ad.getAdviceType().equals("advertise")) {
							System.out.println("info-------》" + ad.getInfo() + imgListenerJsString);
							if (ad.getAdviceType().equals("advertise")) {
								loadUrl(adinfo.getAdvertiseInfo(), dd);
							} else {
								loadUrl(adinfo.getInfo(), dd);
							}
						} else {
							loadUrl(adinfo.getInfo(), dd);
						}
					}
				}
			}

			// The loading dialog closes on network failure, on empty data, or when the page
			// finishes loading.
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				dd.dismiss();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}

	public class JavascripterInterface {
		Context context;

		public JavascripterInterface(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void doDraw(int width) {
			Toast.makeText(outsideAty, width + "", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @Description：添加钱包
	 * @param prizeMoney
	 */
	private void addWallet(String prizeMoney) {
		UserInfo userinfo = SharedPreferencesUtils.getObject(aty, "userInfo", UserInfo.class);
		System.out.println("advertiseId=" + adinfo.getId());
		HttpParams params = new HttpParams();
		params.put("userId", userinfo.getId().intValue());
		params.put("prizeMoney", prizeMoney);
		String location=(String) SharedPreferencesUtils.getParam(aty, "city", "成都");
		params.put("location",location);
		kjh.post("http://www.appserver.example/api/addWallet", params, false, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				KJLoger.debug("t=：" + t);
				System.out.println("添加钱包:" + t);
				if (t != null) {
					ObjDataEntity<Object> d = GsonUtils.fromJson(t, new TypeToken<ObjDataEntity<Object>>() {
					}.getType());
					if (d.getStatus().equals("OK")) {
						ViewInject.toast(d.getMessage());
					} else {
						ViewInject.toast(d.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				System.out.println("strMsg=" + strMsg);
				ViewInject.toast("网络连接失败");
			}
		});
	}

	/**
	 * @Description：积分抽奖
	 */
	private void pricead() {
		UserInfo userinfo = SharedPreferencesUtils.getObject(aty, "userInfo", UserInfo.class);
		HttpParams params = new HttpParams();
		params.put("userId", userinfo.getId().intValue());
		String location=(String) SharedPreferencesUtils.getParam(aty, "city", "成都");
		params.put("location",location);
		kjh.post("http://www.appserver.example//api/getPrizeMoney", params, false, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				KJLoger.debug("t=：" + t);
				System.out.println("抽奖返回:" + t);
				if (t != null) {
					ObjDataEntity<Object> d = GsonUtils.fromJson(t, new TypeToken<ObjDataEntity<Object>>() {
					}.getType());
					if (d.getStatus().equals("OK")) {
						showAlertDialog(d.getMessage(), d.getData().toString() + "元");
						addWallet(d.getData().toString());
					} else {
						showThanksDialog();
					}
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				System.out.println("strMsg=" + strMsg);
				ViewInject.toast("网络连接失败");
			}
		});
	}

	/**
	 * Asks the server whether this ad is already a favourite. A "tel" login sends the numeric
	 * UserInfo id as a string; any other login type sends the ThirdInfo id. The request carries
	 * the user, the ad id, the adviceType and the city. When logged out it only shows the empty
	 * icon, leaving flag at -1.
	 */
	private void checkCollectAd() {
		isLogin = (Boolean) SharedPreferencesUtils.getParam(aty, "isLogin", false);
		// 收藏
		if (isLogin) {
			String userId = "";
			loginType = SharedPreferencesUtils.getLoginType(outsideAty);
			if (loginType.equals("tel")) {
				userId = SharedPreferencesUtils.getObject(aty, "userInfo", UserInfo.class).getId() + "";
			} else {
				userId = SharedPreferencesUtils.getObject(outsideAty, "thirdInfo", ThirdInfo.class).getId();
			}
			HttpParams params = new HttpParams();
			params.put("userId", userId);
			params.put("newsId", ad.getId());
			params.put("adviceType", ad.getAdviceType());
			String location=(String) SharedPreferencesUtils.getParam(aty, "city", "成都");
			params.put("location",location);
			kjh.post("http://www.appserver.example/api/checkCollect", params, false, new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					KJLoger.debug("t=：" + t);
					System.out.println("收藏:" + t);
					if (t != null) {
						ObjDataEntity<Object> d = GsonUtils.fromJson(t, new TypeToken<ObjDataEntity<Object>>() {
						}.getType());
						// The current ad is stored under "adcollect" whenever a response body
						// arrives, whatever the status.
						SharedPreferencesUtils.setObject(aty, "adcollect", ad);
						// Status "OK" here means the ad is already collected: filled icon and flag
						// 1. Any other status means not yet collected: outline icon and flag 0.
						if (d.getStatus().equals("OK")) {
							addetail_collect.setCompoundDrawablesWithIntrinsicBounds(null,
									aty.getResources().getDrawable(R.drawable.a_news_detail_choucang_02), null, null);
							flag = 1;
						} else {
							addetail_collect.setCompoundDrawablesWithIntrinsicBounds(null,
									aty.getResources().getDrawable(R.drawable.a_news_detail_choucang_01), null, null);
							flag = 0;
						}
					}
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					System.out.println("strMsg=" + strMsg);
					// flag keeps its previous value, so after a failure on first load the collect
					// button keeps answering "等待加载中".
					ViewInject.toast("网络连接失败");
				}
			});
		} else {
			addetail_collect.setCompoundDrawablesWithIntrinsicBounds(null,
					aty.getResources().getDrawable(R.drawable.a_news_detail_choucang_01), null, null);
		}
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// Only the collect button is registered for clicks in this fragment.
		case R.id.addetail_collect:
			addCollectAd();
			break;
		default:
			break;
		}
	}

	/**
	 * @Description：收藏广告
	 */
	private void addCollectAd() {
		// The checks run in this order: not logged in, status still unknown (-1), already
		// collected (1). Only flag 0 reaches the request.
		String userId = "";
		isLogin = (Boolean) SharedPreferencesUtils.getParam(aty, "isLogin", false);
		if (!isLogin) {
			ViewInject.toast("请登录后点击收藏");
		} else if (flag == -1) {
			ViewInject.toast("等待加载中");
		} else if (flag == 1) {
			ViewInject.toast("已经收藏了");
		} else {
			// The same user-id choice as checkCollectAd, so both requests identify the user
			// identically.
			if (loginType.equals("tel")) {
				userinfo = SharedPreferencesUtils.getObject(aty, "userInfo", UserInfo.class);
				userId = userinfo.getId() + "";
			} else {
				userId = SharedPreferencesUtils.getObject(outsideAty, "thirdInfo", ThirdInfo.class).getId();
			}
			HttpParams params = new HttpParams();
			params.put("userId", userId);
			params.put("newsId", ad.getId());
			params.put("adviceType", ad.getAdviceType());
			String location=(String) SharedPreferencesUtils.getParam(aty, "city", "成都");
			params.put("location",location);
			// The loading dialog blocks further taps until the callback closes it.
			final LoadingDialog dd = LoadingDialog.createDialog(outsideAty);
			dd.setCanceledOnTouchOutside(false);
			dd.show();
			// The client's cached responses are cleared before the add request is sent.
			kjh.cleanCache();
			kjh.post("http://www.appserver.example/api/addCollect", params, false, new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					KJLoger.debug("t=：" + t);
					System.out.println("收藏:" + t);
					if (t != null) {
						ObjDataEntity<Object> d = GsonUtils.fromJson(t, new TypeToken<ObjDataEntity<Object>>() {
						}.getType());
						// "OK" marks the ad collected and sets flag 1. Any other status keeps flag
						// 0, so the user can tap again; the server's message is shown in both
						// cases.
						if (d.getStatus().equals("OK")) {
							addetail_collect.setCompoundDrawablesWithIntrinsicBounds(null,
									aty.getResources().getDrawable(R.drawable.a_news_detail_choucang_02), null, null);
							ViewInject.toast(d.getMessage());
							flag = 1;
						} else {
							addetail_collect.setCompoundDrawablesWithIntrinsicBounds(null,
									aty.getResources().getDrawable(R.drawable.a_news_detail_choucang_01), null, null);
							ViewInject.toast(d.getMessage());
							flag = 0;
						}
						dd.dismiss();
					}
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					ViewInject.toast("网络连接失败");
					dd.dismiss();
				}
			});
		}
	}

	// 对图片进行重置大小，宽度最大为页面宽度，高度根据宽度比例自动缩放
	private void imgReset() {
		// Caps every image at the WebView's width and sets height to auto so its ratio is kept;
		// for example, a 1200-pixel-wide image in a 360-pixel view renders 360 wide at one third
		// of its height.
		mWebView.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName('img'); "
				+ "for(var i=0;i<objs.length;i++)" + "{"
				+ "var img = objs[i];   img.style.maxWidth = '100%';img.style.height = 'auto';" + "}" + "})()");
	}

	/**
	 * The handler passes the clicked image's src to window.imagelistner.openImage; a click does
	 * anything only if the page has an object by that name with that method.
	 */
	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，点击时调用openImage
		mWebView.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{" + "    objs[i].onclick=function()  " + "    {  "
				+ "        window.imagelistner.openImage(this.src);  " + "    }" + "  }" + "})()");
	}

	public class CustomChromeClient extends InjectedChromeClient {
		public CustomChromeClient(String injectedName, Class injectedCls) {
			super(injectedName, injectedCls);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
	}

}
