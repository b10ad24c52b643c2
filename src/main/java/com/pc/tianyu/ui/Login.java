/*
 * Logs a user in with account and password, or through QQ or WeChat authorization with the Umeng
 * share API. It records the session in SharedPreferences and returns result code 101 with
 * result=login_success. Password login posts the fields, the Umeng registration ID and the saved
 * city to userLogin, then stores the returned UserInfo. Third-party login runs doOauthVerify; on
 * success it fetches the profile with getPlatformInfo and posts it with the phone's device ID to
 * thirdLogin, storing ThirdInfo. A successful registration returns here and triggers an automatic
 * login, and every activity result is also passed to UMShareAPI so the authorization flows can
 * complete.
 */
package com.pc.tianyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.ObjDataEntity;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.utils.SystemUI;
import com.pc.tianyu.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;
import java.util.Map;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Activity_描述：用户登录
 */
public class Login extends MyKJActivity {
	/**
	 * This result code is set on success by both the password path and the third-party path.
	 */
	final static  private int LOGINRESCODE = 101;

	@BindView(id = R.id.login_et_uid)private EditText login_et_uid;
	@BindView(id = R.id.login_et_pwd)private EditText login_et_pwd;
	@BindView(click = true, id = R.id.login_btn)private Button login_btn;
	@BindView(click = true, id = R.id.login_user_register)private Button login_new_user;
	@BindView(click = true, id = R.id.login_forget_pwd)private TextView login_forget_pwd;
	@BindView(click = true, id = R.id.qq)private ImageView qqLogin;
    @BindView(click = true ,id = R.id.wechat)private ImageView wechatLogin;
    /**
     * Link color read in initWidget from titlebar_color_lightskyblue.
     */
    private int color;
	private boolean isLogin;
	private KJHttp kjh;
	private String userSex;
	private String userNick;
	private String userImg;
	private String userType;
	/**
	 * The saved login type is tel for password login and qq or wx for third-party login; ModifyPwd
	 * allows changing the password only for tel.
	 */
	private String loginType;
	private UMShareAPI mShareAPI;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.login);
		//状态栏透明
		if(SystemUI.getSystemVersion()>18){
			SystemUI.openImmerseStatasBarMode(aty);
		}
		
	}

	@Override
	public void initData() {
		super.initData();
		// UMShareAPI must exist before widgetClick starts an authorization or onActivityResult
		// forwards a result to it.
		mShareAPI = UMShareAPI.get(this);

		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;// 设置请求缓存有效时间，为0不缓存
		kjh = new KJHttp(config);

	};
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.login_btn:// 点击登录按钮
			dologin();
			break;
		case R.id.login_forget_pwd:
			// 忘记密码
			startActivityForResult(new Intent(this, ForgetPwd.class), 1);
			break;

            case R.id.qq :
			//QQ授权即登录
				SHARE_MEDIA platform_qq = SHARE_MEDIA.QQ;
				// The outcome arrives in doAuthListener, which on success asks the same platform
				// for the user profile.
				mShareAPI.doOauthVerify(this, platform_qq, doAuthListener);

				break;
            case R.id.wechat :
				SHARE_MEDIA platform_wechat = SHARE_MEDIA.WEIXIN;
				mShareAPI.doOauthVerify(this, platform_wechat, doAuthListener);

            break;
		case R.id.login_user_register:
			// 新用户
			startActivityForResult(new Intent(this, Register.class), 1);
			break;
		default:
			break;
		}
	}


	/**
	 * First step of third-party login: toasts the authorization outcome and, on completion, chains
	 * to getPlatformInfo with getPlatformInfoListener.
	 */
	UMAuthListener doAuthListener = new UMAuthListener() {
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "Authorize fail",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> arg2) {
			Toast.makeText(getApplicationContext(), "Authorize success", Toast.LENGTH_SHORT).show();
			// only the keys are logged, the values hold the access tokens
			System.out.println("arg2----->" + arg2.keySet());
			mShareAPI.getPlatformInfo(Login.this, platform, getPlatformInfoListener);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "Authorize cancel",Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Second step: maps the platform profile into thirdLogin parameters; errors and cancels here
	 * do nothing.
	 */
	UMAuthListener getPlatformInfoListener = new UMAuthListener() {

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			 // The TelephonyManager device ID is sent as deviceTokens here, while password login
			 // sends the Umeng registration ID.
			 TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);   
	      String deviceTokens = TelephonyMgr.getDeviceId(); 
			String appid=null;
			if(data!=null){
				if(platform == SHARE_MEDIA.QQ){
					userType="qq";
					appid="YOUR_QQ_APP_ID";
					userSex=data.get("gender");
					userNick = data.get("screen_name");
					userImg = data.get("profile_image_url");
				}
				if(platform == SHARE_MEDIA.WEIXIN){
					userType="wx";
					appid="YOUR_WECHAT_APP_ID";
					// only the keys are logged, the values hold the access tokens
					System.out.println("map----->"+data.keySet());
					String uid = data.get("uid");
					System.out.println("uid------>"+uid);
					// WeChat's sex field is mapped so "1" becomes 男 and any other value becomes 女;
					// QQ's gender value is sent as given.
					if(data.get("sex").equals("1")){
						userSex="男";
					}else{
						userSex="女";
					}
					userNick = data.get("nickname");
					userImg = data.get("headimgurl");
					}

				HttpParams params = new HttpParams();
				params.put("deviceTokens", deviceTokens);
				params.put("userSex", userSex);
				// The userName field carries the appid chosen for the platform above.
				params.put("userName", appid);
				params.put("userImg", userImg);
				params.put("userNick", userNick);
				params.put("userType", userType);
				String location = (String) SharedPreferencesUtils.getParam(aty,
						"city", "成都");
				params.put("location", location);
				kjh.post("https://www.host.example/api/thirdLogin", params,false,new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						System.out.println("t----->"+t);
						// The login type is saved before the status is checked, so it is saved
						// even when the server does not return OK.
						loginType = userType;
						System.out.println("loginType------>"+loginType);
						SharedPreferencesUtils.setLoginType(aty, loginType);
						Type type = new TypeToken<ObjDataEntity<ThirdInfo>>() {
						}.getType();
						ObjDataEntity<ThirdInfo> d =	GsonUtils.fromJson(t, type);

						// Only status OK stores ThirdInfo under thirdInfo, sets isLogin and closes
						// with LOGINRESCODE; any other status leaves the screen open with no
						// message.
						if(d.getStatus().equals("OK")){
							//保存实体
							SharedPreferencesUtils.setObject(aty,
									"thirdInfo", d.getData());
							isLogin = true;
							SharedPreferencesUtils.setParam(aty,
									"isLogin", isLogin);
							Intent intent = new Intent();
							intent.putExtra("result",
									"login_success");
							setResult(LOGINRESCODE, intent);
							finish();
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
				}else{
					// Shown when the profile map is null.
					ViewInject.toast("获取用户信息失败，请更换登录方式！");
				}

		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
		}
	};
	/**
	 * 输入检测
	 */
	private boolean inputCheck() {
		// The account field is checked first, so with both fields empty only the account message
		// is shown.
		if (StringUtils.isEmpty(login_et_uid.getText().toString())) {
			ViewInject.toast(getString(R.string.account_not_empty));
			return false;
		} else if (StringUtils.isEmpty(login_et_pwd.getText().toString())) {
			ViewInject.toast(getString(R.string.password_not_empty));
			return false;
		} else {
			return true;
		}
	}

	private void testLogin() {
		UserInfo user = new UserInfo();
		user.setUserName("123213");
		SharedPreferencesUtils
				.setObject(aty, "userInfo", user);
		Intent intent = new Intent();
		setResult(66, intent);
		finish();
	}

	private void dologin() {
		if (inputCheck()) {
			// Taps outside do not close the dialog; it is dismissed at the end of onSuccess or in
			// onFailure.
			final LoadingDialog dd = LoadingDialog.createDialog(this);
			dd.setCanceledOnTouchOutside(false);
			dd.show();
			HttpParams params = new HttpParams();
			params.put("userName", login_et_uid.getText().toString());
			params.put("userPwd", login_et_pwd.getText().toString());
			// The account text is sent both as userName and as userTel.
			params.put("userTel", login_et_uid.getText().toString());
			String	device_token = UmengRegistrar.getRegistrationId(this);
			params.put("deviceTokens", device_token);
			System.out.println("device_token--->"+device_token);
			String location = (String) SharedPreferencesUtils.getParam(aty,
					"city", "成都");
			params.put("location", location);
			kjh.post("https://www.host.example/api/userLogin", params,
					false, new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							System.out.println("用户信息:------>" + t);
							if (t != null) {
								
								Type type = new TypeToken<ObjDataEntity<UserInfo>>() {
								}.getType();
								ObjDataEntity<UserInfo> d = GsonUtils
										.fromJson(t, type);
								// On OK the UserInfo is stored under userInfo, which ModifyPwd
								// later reads for its id; otherwise the server's message is
								// toasted and the screen stays open.
								if(d.getStatus().equals(new String("OK"))){
									UserInfo user = d.getData();
									loginType = "tel";
									SharedPreferencesUtils.setLoginType(aty, loginType);
									// Umeng analytics records the sign-in under the typed account.
									MobclickAgent
											.onProfileSignIn(login_et_uid
													.getText().toString());
									isLogin = true;
									SharedPreferencesUtils.setParam(aty,
											"isLogin", isLogin);
									ViewInject.toast("登录成功"+user.getUserName());
									SharedPreferencesUtils
											.setObject(aty, "userInfo", user);
									Intent intent = new Intent();
									// 回传登录成功的信息，修改登录按钮的文字描述
									intent.putExtra("result",
											"login_success");
									setResult(LOGINRESCODE, intent);
									finish();
								}else{
									ViewInject.toast(d.getMessage());
								}

							}
							// This runs on every onSuccess path, including after finish, so the
							// dialog never stays open.
							dd.dismiss();
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							ViewInject.toast("网络连接失败~");
							dd.dismiss();
						}

					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only register_success triggers auto-login with the returned account and pwd; any other
		// result is just printed.
		if (intent != null) {
			String result = intent.getStringExtra("result");
			System.out.println("result------>"+result);
			if ("register_success".equals(result)) {
				String telphone = intent.getStringExtra("account");
				String pwd = intent.getStringExtra("pwd");
				login_et_uid.setText(telphone);
				login_et_pwd.setText(pwd);
				dologin();
			}

		}
		// Every result is passed on, including one with a null intent, so the share SDK can finish
		// a QQ or WeChat authorization it started.
		mShareAPI.onActivityResult(requestCode, resultCode, intent);
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and sent to backFinish; every other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backFinish();
			return true;
		}
		return false;

	}

	private void toback() {
		Intent intent = new Intent();
		intent.putExtra("result", 0);
		setResult(1, intent);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		color = getResources().getColor(R.color.titlebar_color_lightskyblue);
	}

	private SpannableString getClickableSpan() {
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(Login.this, "Click Success",
						Toast.LENGTH_SHORT).show();
				startActivityForResult(new Intent(Login.this, Register.class),
						1);
			}
		};
		SpannableString spanableInfo = new SpannableString("\u93ae\u3126\u69f8\u93c2\u626e\u6564\u93b4? \u5a09\u3125\u553d ");
		int start = 6;
		int end = spanableInfo.length();
		spanableInfo.setSpan(new Clickable(l, color), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}




}
