/*
 * Shows one news article: it fetches the article body by id, renders it in a WebView, and offers
 * sharing and a "collect" (favourite) button. The id comes from the hosting activity's bundle in
 * initData. initWidget then starts two parallel requests. fillUI loads the article into newsinfo,
 * which the share dialog needs before it can open. checkCollectNews asks whether the logged-in
 * user already collected it and records the answer in flag, and addCollectNews reads flag before
 * posting a new collect. Login state, login type, account objects and city are all read from
 * SharedPreferences, so logging in elsewhere takes effect at the next read.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.pc.tianyu.domain.News;
import com.pc.tianyu.domain.NewsAd;
import com.pc.tianyu.domain.ObjDataEntity;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.utils.UIHelper;
import com.pc.tianyu.view.LoadingDialog;
import com.pc.tianyu.view.ShareDialog;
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

@SuppressLint("NewApi")
public class NewsDetailFragment extends TitleBarFragment {
	private SimpleBackActivity aty;
	@BindView(id = R.id.newsdetail_tv_title)
	private TextView mTvNewsTitle;
	@BindView(id = R.id.newsdetail_webview)
	private WebView mWebView;
	/**
	 * Collect state: -1 until a checkCollect reply arrives (and it stays -1 when logged out), 1
	 * when the server answers "OK" for an existing or newly added collect, 0 otherwise;
	 * addCollectNews branches on it.
	 */
	private int flag=-1;
	private KJHttp kjh;
	/**
	 * Summary object passed in through the bundle; only its id is used here, for the detail
	 * request and both collect requests.
	 */
	private NewsAd news;
	/**
	 * Full article returned by getNewsInfo; null until that request succeeds, which is why the
	 * share dialog refuses to open before then.
	 */
	private News newsinfo;
	private boolean isLogin;
	@BindView(id=R.id.newsdetail_collect,click=true)
	private RadioButton newsdetail_collect;
	@BindView(id=R.id.newsdetail_read_number)
	private RadioButton newsdetail_read_number;
	/**
	 * loginType, thirdInfo and userinfo are cached by checkCollectNews and reused by
	 * addCollectNews, which only reaches them once flag is 0, i.e. after a check has already
	 * filled them.
	 */
	private String loginType;
	private ThirdInfo thirdInfo;
	private UserInfo userinfo;
	@Override
	@SuppressLint("NewApi")
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		aty = (SimpleBackActivity) getActivity();
		return View.inflate(aty, R.layout.frg_news_detail, null);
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
		// A cache time of 0 makes every post here hit the server, so collect state is never
		// answered from a stale cached reply.
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		Bundle bundle = aty.getBundleData();
		if(bundle != null){
			// initWidget calls fillUI and checkCollectNews, which both read news.getId(), so news
			// has to be set here first.
			news = (NewsAd) bundle.get("newsdetail");
		}
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		isLogin = (Boolean) SharedPreferencesUtils.getParam(outsideAty,"isLoagin", false);
		UIHelper.initWebView(mWebView);
		fillUI(news);
		checkCollectNews();
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		aty.backFinish();
	}
	@Override
	public void onMenuClick() {
		super.onMenuClick();
		showAlertShareDialog();
	}
	/**
	 * Filled by showAlertShareDialog from whichever account is logged in; stays empty while logged
	 * out.
	 */
	String user_id="";
	@SuppressWarnings("deprecation")
	public void showAlertShareDialog() {
		if (newsinfo == null) { // the news detail has not been loaded
			ViewInject.toast("等待加载中");
			return;
		}
		boolean isLogin = (Boolean) SharedPreferencesUtils.getParam(aty,
				"isLogin", false);
		if (isLogin) {
			// A "tel" login keeps a UserInfo whose id is turned into a string by appending it to
			// ""; any other login type uses the ThirdInfo id as it is.
			if (SharedPreferencesUtils.getLoginType(aty).equals("tel")) {
				UserInfo user = SharedPreferencesUtils.getObject(
						aty, "userInfo", UserInfo.class);
				user_id = user.getId()+"";
			} else {
				ThirdInfo third = SharedPreferencesUtils.getObject(
						aty, "thirdInfo", ThirdInfo.class);
				user_id = third.getId();
			}
		}
		ShareDialog.Builder builder = new ShareDialog.Builder(aty);

		builder.setTianyuButton("天鱼共赢圈",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();// 消失
					}
				});
		// One image decoded from the app icon per dialog, shared by all four platform buttons;
		// each button shares the same title, text and a target URL built from newsinfo's id.
		UMImage image = new UMImage(aty,BitmapFactory.decodeResource(getResources(), R.drawable.appicon));
		builder.setWxpyqButton("微信朋友圈",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new ShareAction(aty)
						.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.setCallback(umShareListener)
						.withMedia(image)
						.withTitle(newsinfo.getTitle())
						.withTargetUrl("http://ser.newsapp.example/news.html?id="+newsinfo.getId())
					    .withText(newsinfo.getTitle())
					    .setListenerList(umShareListener, umShareListener)
					    .share();
					}
				});
		builder.setWxButton("微信好友", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new ShareAction(aty)
				.setPlatform(SHARE_MEDIA.WEIXIN)
				.setCallback(umShareListener)
				.withMedia(image)
				.withTitle(newsinfo.getTitle())
				.withTargetUrl("http://ser.newsapp.example/news.html?id="+newsinfo.getId())
				.withText(newsinfo.getTitle())
				.setListenerList(umShareListener, umShareListener)
				.share();
			}
		});
		builder.setQqzoneButton("QQ空间", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new ShareAction(aty)
				.setPlatform(SHARE_MEDIA.QZONE)
				.setCallback(umShareListener)
				.withMedia(image)
				.withTitle(newsinfo.getTitle())
				.withTargetUrl("http://ser.newsapp.example/news.html?id="+newsinfo.getId())
				.withText(newsinfo.getTitle())
				.setListenerList(umShareListener, umShareListener)
				.share();
			}
		});
		builder.setQqButton("QQ好友", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new ShareAction(aty)
				.setPlatform(SHARE_MEDIA.QQ)
				.setCallback(umShareListener)
				.withMedia(image)
				.withTitle(newsinfo.getTitle())
				.withTargetUrl("http://ser.newsapp.example/news.html?id="+newsinfo.getId())
				.withText(newsinfo.getTitle())
				.setListenerList(umShareListener, umShareListener)
				.share();
			}
		});
		builder.setCancelButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The dialog is pinned to the bottom-left corner at offset 0,0 and stretched to the full
		// screen width, so it slides up as a bottom sheet using the menu animation style.
		ShareDialog shareDialog = builder.create();
		Window window = shareDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// 设置布局位置
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		lp.width = AppContext.screenW; // 宽度
		lp.alpha = 1f; // 透明度
		window.setAttributes(lp);
		shareDialog.setCanceledOnTouchOutside(true);
		shareDialog.show();
	}
	/**
	 * One listener serves every platform and only reports the outcome with a toast; it is passed
	 * both as the callback and in the listener list of each ShareAction.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(aty, "分享成功啦", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(aty, "分享失败啦", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(aty, "分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results from the platform apps to the share SDK, which needs them to deliver
		// the share callback after returning to this screen.
		UMShareAPI.get(aty).onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Despite its name, url carries the article's HTML markup from newsinfo.getInfo(), loaded with
	 * a null base URL as UTF-8 text.
	 */
	public void loadUrl(String url,final LoadingDialog dd){
		// The client is installed before loading so that onPageFinished for this page injects the
		// image scripts and only then closes the loading dialog opened by fillUI.
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				addImageClickListner();
				imgReset();
				dd.dismiss();
			}});
		
		if (mWebView != null) {
			mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
			mWebView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
			mWebView.reload();
		}
	}
	
	//填充UI
	@SuppressLint("JavascriptInterface")
	private void fillUI(NewsAd news) {
		// The dialog stays up across the request and is dismissed on failure, on an empty data
		// reply, or later by onPageFinished once the HTML has rendered.
		final	LoadingDialog dd = LoadingDialog.createDialog(aty);
		dd.setCanceledOnTouchOutside(false);
		dd.show();
		HttpParams h = new HttpParams();
		h.put("id", news.getId());//新闻id
		// Falls back to a fixed default city when none has been saved.
		String location=(String) SharedPreferencesUtils.getParam(aty, "city","成都");//城市
		h.put("location", location);//城市
		mTvNewsTitle.setVisibility(View.VISIBLE);

		kjh.post("http://www.newsapp.example/api/getNewsInfo", h, false, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				KJLoger.debug("新闻详情-------->"+t);
				if(t != null){
					ObjDataEntity<News> dataEntity =  GsonUtils.fromJson(t,new TypeToken<ObjDataEntity<News>>() {}.getType());
					newsinfo = dataEntity.getData();
					// An error reply carries no data, so its message is shown instead.
					if(newsinfo == null){ // an error reply has no data
						ViewInject.toast(dataEntity.getMessage());
						dd.dismiss();
					}else if(null != mWebView){
						System.out.println("title------->"+newsinfo.getTitle());
						mTvNewsTitle.setText(newsinfo.getTitle());
						loadUrl(newsinfo.getInfo(),dd);
					}
				}

			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				dd.dismiss();
			}
		});

	}
	/**
	 * Injected after each page finish so it covers every img in the rendered body; each tap calls
	 * HostApp.openImage with that image's src.
	 */
	private void addImageClickListner() {
		mWebView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{"
				+ "    objs[i].onclick=function()  " + "    {  "
				+ "        HostApp.openImage(this.src);  " + "    }  "
				+ "}" + "})()");
	}
	private void checkCollectNews(){
		// Login state is re-read here rather than trusted from the field, so a login made after
		// the page opened is picked up on the next call.
		isLogin = (Boolean) SharedPreferencesUtils.getParam(aty,"isLogin", false);
		if(isLogin){
			String user_id = null;
			loginType = SharedPreferencesUtils.getLoginType(outsideAty);
			if (loginType.equals("tel")) {
				userinfo = SharedPreferencesUtils.getObject(
						aty, "userInfo", UserInfo.class);
				user_id =  userinfo.getId()+"";
			} else {
				thirdInfo = SharedPreferencesUtils.getObject(outsideAty, "thirdInfo", ThirdInfo.class);
				user_id = thirdInfo.getId()+"";
			}
			HttpParams params = new HttpParams();
			params.put("userId",user_id);
			params.put("newsId",news.getId());
			params.put("adviceType", "news");
			String location=(String) SharedPreferencesUtils.getParam(aty, "city","成都");//城市
			params.put("location", location);//城市
			kjh.post("http://www.newsapp.example/api/checkCollect", params,false,new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					KJLoger.debug("t=："+t);
					System.out.println("收藏:"+t);
					if(t!=null){
						ObjDataEntity<Object> d = GsonUtils.fromJson(t,new TypeToken<ObjDataEntity<Object>>() {}.getType());
						// The current news summary is stored under "collect" on any non-null
						// reply, whatever the status.
						SharedPreferencesUtils.setObject(aty, "collect", news);
						// Status "OK" means the server reports this news as already collected: it
						// shows the filled icon and sets flag to 1; any other status shows the
						// empty icon and sets flag to 0.
						if (d.getStatus().equals("OK")) {
							newsdetail_collect.setCompoundDrawablesWithIntrinsicBounds(null,aty.getResources().getDrawable(R.drawable.a_news_detail_choucang_02), null, null);
							flag=1;
						}else{
							newsdetail_collect.setCompoundDrawablesWithIntrinsicBounds(null,aty.getResources().getDrawable(R.drawable.a_news_detail_choucang_01), null, null);
							flag=0;
						}
					}
				};
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					System.out.println("strMsg="+strMsg);
					ViewInject.toast("网络连接失败");
				}
			});
		}else{
			// Logged out: show the empty icon and leave flag at -1, so a later tap after login
			// triggers a fresh check.
			newsdetail_collect.setCompoundDrawablesWithIntrinsicBounds(null,aty.getResources().getDrawable(R.drawable.a_news_detail_choucang_01), null, null);
		}
	}
	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch(v.getId()){
		// The collect button reaches this switch because its BindView sets click=true.
		case R.id.newsdetail_collect:
			addCollectNews();
			break;
		default:break;
		}
	}

	/**
	 * 添加收藏
	 */
	private void addCollectNews() {
		isLogin = (Boolean) SharedPreferencesUtils.getParam(aty,"isLogin", false);
		if(isLogin==false){
			ViewInject.toast("请登录后点击收藏");
		}else{
			// Example: opening logged out leaves flag at -1. After logging in, the first tap runs
			// the check and asks the user to wait, and the next tap (flag now 0) posts addCollect.
			if(flag==-1){
				checkCollectNews(); // not checked yet, or logged in since the page opened
				ViewInject.toast("等待加载中");
			}else if(flag==1){
				ViewInject.toast("已经收藏了");
			}else{
				String userId = null;
				if (loginType.equals("tel")) {
					userId = userinfo.getId()+"";
				} else {
					userId =  thirdInfo.getId();
				}
				HttpParams params = new HttpParams();
				params.put("userId",userId);
				params.put("newsId",news.getId());
				params.put("adviceType", "news");
				String location=(String) SharedPreferencesUtils.getParam(aty, "city","成都");//城市
				params.put("location", location);//城市
				final LoadingDialog dd = LoadingDialog.createDialog(outsideAty);
				dd.setCanceledOnTouchOutside(false);
				dd.show();
				// The cache is cleared before the post, so the collect request and any later check
				// are not served a stored reply.
				kjh.cleanCache();
				kjh.post("http://www.newsapp.example/api/addCollect", params,false,new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						KJLoger.debug("t=："+t);
						System.out.println("收藏:"+t);
						if(t!=null){
							ObjDataEntity<Object> d = GsonUtils.fromJson(t,new TypeToken<ObjDataEntity<Object>>() {}.getType());
							// "OK" means the collect was added, so the filled icon and flag 1
							// block a repeat; otherwise flag stays 0 so the user can retry. Either
							// way the server's message is shown.
							if (d.getStatus().equals("OK")) {
								newsdetail_collect.setCompoundDrawablesWithIntrinsicBounds(null,aty.getResources().getDrawable(R.drawable.a_news_detail_choucang_02), null, null);
								ViewInject.toast(d.getMessage());
								flag=1;
							}else{
								newsdetail_collect.setCompoundDrawablesWithIntrinsicBounds(null,aty.getResources().getDrawable(R.drawable.a_news_detail_choucang_01), null, null);
								ViewInject.toast(d.getMessage());
								flag=0;
							}
							dd.dismiss();
						}
					};
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("网络连接失败");
						System.out.println("strMsg------->"+strMsg);
						dd.dismiss();
					}
				});
			}
		}
	}
	//图片自适应
	private void imgReset() {
		// Caps each image at the WebView's width and lets its height follow, so wide pictures
		// shrink while keeping their aspect ratio.
		mWebView.loadUrl("javascript:(function(){" +
				"var objs = document.getElementsByTagName('img'); " +
				"for(var i=0;i<objs.length;i++)  " +
				"{" +
				"var img = objs[i];   " +
				"img.style.maxWidth = '100%'; img.style.height = 'auto';" +
				"}" +
				"})()");
	}
	/**
	 * Chrome client that takes a JavaScript-bridge name and class through its constructor; its
	 * overrides all pass straight to the parent without changing behaviour.
	 */
	public class CustomChromeClient extends InjectedChromeClient {
		public CustomChromeClient(String injectedName, Class injectedCls) {
			super(injectedName, injectedCls);
		}
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 final JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			super.onProgressChanged(view, newProgress);
		}
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
								  String defaultValue, JsPromptResult result) {

			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

	}
}
