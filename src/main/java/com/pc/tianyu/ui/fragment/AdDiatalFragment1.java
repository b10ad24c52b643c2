/*
 * Shows the details of one Ad passed in the bundle under "addetail". For a "travel" ad it shows a
 * loading dialog, posts the ad id to the travel-info endpoint and stores the parsed reply in
 * adinfo. It then loads a news page for that ad into the WebView. The dialog closes when that page
 * finishes loading, the reply has no data, the request fails, or the ad is of another type. The
 * menu button opens a bottom share dialog that sends adinfo's title and info through Umeng
 * ShareAction to WeChat, WeChat Moments, QZone or QQ.
 */
package com.pc.tianyu.ui.fragment;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.AppContext;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.domain.ObjDataEntity;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.utils.UIHelper;
import com.pc.tianyu.view.LoadingDialog;
import com.pc.tianyu.view.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class AdDiatalFragment1 extends TitleBarFragment {

	private SimpleBackActivity aty;
	/**
	 * Read from the bundle in initData; fillUI dereferences it with no null check, so the bundle
	 * must carry it.
	 */
	private Ad ad;
	private KJHttp kjh;
	
	@BindView(id = R.id.addetail_tv_title)
	private TextView mTvadTitle;
	@BindView(id = R.id.addetail_webview)
	private WebView mWebView;
	@BindView(id = R.id.addetail_read_number)
	private RadioButton addetail_read_number;
	@BindView(id = R.id.addetail_collect, click = true)
	private RadioButton addetail_collect;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		aty = (SimpleBackActivity) getActivity();
		return View.inflate(aty, R.layout.frg_ad_detail, null);
	}

	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
		actionBarRes.backImageId = R.drawable.a_news_detail_back;
		actionBarRes.menuImageId = R.drawable.a_news_detail_share;
	}

	@Override
	protected void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		// Unlike the list page, detail requests use a cache time of zero.
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		Bundle bundle = aty.getBundleData();
		if (bundle != null) {
			ad = (Ad) bundle.get("addetail");
		}
	}

	@Override
	protected void initWidget(View root) {
		super.initWidget(root);
		// The WebView is set up before fillUI starts the request that later loads a page into it.
		UIHelper.initWebView(mWebView);
		fillUI(ad);
		checkCollectAd();
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		// After the base handling, the whole hosting activity is finished.
		aty.backFinish();
	}

	@Override
	public void onMenuClick() {
		super.onMenuClick();
		if (adinfo != null) {
			showAlertShareDialog();// 出现分享框
		}

	}
	/**
	 * Filled only by a successful detail response. The share buttons read its title and info, so
	 * the menu offers sharing only once that response has arrived.
	 */
	private Ad adinfo;
	/**
	 * Each share outcome is reported with a toast naming the platform; the same listener is given
	 * both as callback and in the listener list.
	 */
	private UMShareListener umShareListener = new UMShareListener() {// 友盟分享图标监听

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
	/**
	 * Starts as "未登录" and is replaced by the saved user's name each time the share dialog opens
	 * while logged in.
	 */
	String user_id = "未登录";
	private void showAlertShareDialog() {
		if (AppContext.isLogin) {
			// When isLogin is true a "userInfo" object must be saved, since its user name is read
			// without a null check.
			user_id = SharedPreferencesUtils.getObject(aty, "userInfo", UserInfo.class).getUserName();
		}
		ShareDialog.Builder builder = new ShareDialog.Builder(aty);
		// The first button only closes the dialog without sharing.
		builder.setTianyuButton("星河共赢圈", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// One image decoded from the app icon is shared by all four platform buttons.
		final UMImage image = new UMImage(aty, BitmapFactory.decodeResource(getResources(), R.drawable.appicon));

		builder.setWxpyqButton("微信朋友圈", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The title doubles as the share text, and adinfo's info field is used as the
				// target URL.
				new ShareAction(aty).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withMedia(image)
						.withTitle(adinfo.getTitle()).withTargetUrl(adinfo.getInfo()).withText(adinfo.getTitle()).setListenerList(umShareListener, umShareListener)
						.share();
			}
		});
		builder.setWxButton("微信好友", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new ShareAction(aty).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withMedia(image)
						.withTitle(adinfo.getTitle()).withTargetUrl(adinfo.getInfo()).withText(adinfo.getTitle()).setListenerList(umShareListener, umShareListener)
						.share();
			}
		});
		builder.setQqzoneButton("QQ空间", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new ShareAction(aty).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).withMedia(image)
						.withTitle(adinfo.getTitle()).withTargetUrl(adinfo.getInfo()).withText(adinfo.getTitle()).setListenerList(umShareListener, umShareListener)
						.share();
			}
		});
		builder.setQqButton("QQ好友", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new ShareAction(aty).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withMedia(image)
						.withTitle(adinfo.getTitle()).withTargetUrl(adinfo.getInfo()).withText(adinfo.getTitle()).setListenerList(umShareListener, umShareListener)
						.share();
			}
		});
		builder.setCancelButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ShareDialog alertDialog = builder.create();
		// The window is anchored bottom-left at offset 0,0 and given the full screen width, so the
		// dialog spans the bottom edge, fully opaque.
		Window window = alertDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		wl.x = 0;
		wl.y = 0;
		wl.width = AppContext.screenW;
		wl.alpha = 1f;
		window.setAttributes(wl);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	/**
	 * Only adviceType "travel" sends a request; any other type closes the dialog at once and
	 * leaves the page empty. getAdviceType must be non-null here.
	 */
	private void fillUI(Ad ad) {
		// The loading dialog cannot be dismissed by touching outside it. It closes when the page
		// finishes loading or the request fails, and at once when no request is sent.
		final LoadingDialog dd = LoadingDialog.createDialog(aty);
		dd.setCanceledOnTouchOutside(false);
		dd.show();
		final HttpParams h = new HttpParams();
		// The id goes in the POST parameters; the URL below ends in an empty "id=" query.
		h.put("id", ad.getId());
		System.out.println("id----->" + ad.getId());
		System.out.println("type----->" + ad.getAdviceType());
		
		if(ad.getAdviceType().equals("travel")){
			System.out.println("url------->http://www.adsapp.example/api/getTravelInfo?id="+ad.getId());
			post("http://www.adsapp.example/api/getTravelInfo?id=", dd, h);
		}else{
			dd.dismiss();
		}
	}

	private void post(final String url, final LoadingDialog dd, final HttpParams h) {
		kjh.post(url, h, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				KJLoger.debug("广告详情-------->" + t);
				if (t != null) {
					ObjDataEntity<Ad> item = GsonUtils.fromJson(t, new TypeToken<ObjDataEntity<Ad>>() {}.getType());
					// adinfo is replaced by every successful reply, so a reply with no data clears
					// it and leaves sharing disabled.
					adinfo = item.getData();
					if (adinfo == null) {
						dd.dismiss();
					} else if (mWebView != null) {
						// The client is installed before loadUrl so that the first finished page
						// load closes the dialog.
						mWebView.setWebViewClient(new WebViewClient() {
							@Override
							public void onPageFinished(WebView view, String url) {
								super.onPageFinished(view, url);
								dd.dismiss();
							}
						});
						System.out.println("addetal----->"+adinfo.getAdviceType()+adinfo.getId());
						// The id comes from the Ad passed in and the type from the reply; id 7
						// with type "travel" gives "...news.html?id=7&adviceType=travel".
						loadUrl("http://ser.appserver.example/news.html?id=" + ad.getId() + "&adviceType=" + adinfo.getAdviceType());
					}
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				System.out.println("errorNo------->"+errorNo);
				// adinfo keeps its previous value on failure, so after a first failed request the
				// share menu stays inactive.
				dd.dismiss();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	private void loadUrl(String url) {
		if (mWebView != null) {
			mWebView.loadUrl(url);
			mWebView.reload();
		}
	}

	private void checkCollectAd() {
		boolean isLogin = AppContext.isLogin;
	}

}
