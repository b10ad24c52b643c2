/*
 * Registration screen: the user enters a phone number, requests an SMS verification code, types a
 * password twice and submits. widgetClick routes taps. send_msg starts both the code request
 * (sendMSG) and a 60-second countdown on the button (countDown). register_btn runs
 * registerAccount, which checks the fields locally and then posts the form. Both requests use the
 * one KJHttp built in initData, so initData must run before any tap. A successful registration
 * hands the account details back to the caller through setResult(1, ...) and closes the screen.
 */
package com.pc.tianyu.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.ObjDataEntity;
import com.pc.tianyu.domain.VerifyCode;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.RegexUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.view.LoadingDialog;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;

@SuppressLint("NewApi")
public class Register extends MyKJActivity {
	@BindView(id = R.id.register_et_pwd)
	private EditText password;
	@BindView(id = R.id.reading_tv, click = true)
	private TextView mReadingTv;
	@BindView(id = R.id.regist_title)
	private TextView mTitle;
	@BindView(id = R.id.register_et_msg)
	private EditText mObtainEt;
	@BindView(id = R.id.register_et_pwd_confirm)
	private EditText password_confirm;
	@BindView(id = R.id.register_et_msg)
	private EditText codetext;
	@BindView(id = R.id.register_et_phone)
	private EditText username;
	@BindView(id = R.id.register_et_phone)
	private EditText telphone;
	@BindView(id = R.id.send_msg, click = true)
	private Button sendMsgBtn;
	@BindView(id = R.id.regist_back, click = true)
	private ImageView mBack;
	@BindView(id = R.id.register_btn, click = true)
	private Button registerButton;
	@BindView(id = R.id.reading_tv, click = true)
	private LinearLayout register_checkbox_text;
	/**
	 * Seconds left on the send-code countdown: the worker thread lowers it from 60 to 0, and the
	 * final posted runnable resets it to 60.
	 */
	private int count = 60;

	/**
	 * True from the tap that starts a send until the countdown's final runnable clears it, so
	 * repeated taps on send_msg in that window are ignored.
	 */
	private boolean isSend;
	private String mobile;
	private KJHttp kjh;
	/**
	 * Filled asynchronously by sendMSG's onSuccess from the response's getDate().
	 */
	private String verifycode;

	@Override
	public void setRootView() {
		setContentView(R.layout.register_aty);
	}

	public void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		// A cache time of 0 keeps KJHttp from answering a repeated send-code or register request
		// from its response cache.
		config.cacheTime = 0;
		kjh = new KJHttp(config);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mTitle.setText("注册");
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.register_btn:
			registerAccount();
			break;
		case R.id.regist_back:
			finish();
			break;
		case R.id.send_msg:
			// Only emptiness is checked here, so any non-empty text triggers a send; the
			// phone-format regex runs only in registerAccount.
			if (telphone.getText().toString() == null || "".equals(telphone.getText().toString())) {
				ViewInject.toast("手机号不能为空");
			} else {
				if (!isSend) {
					// isSend is set before the asynchronous request and thread start, so a second
					// tap arriving meanwhile already sees the guard.
					isSend = true;
					sendMSG();
					countDown();
				}
			}
			break;
		case R.id.reading_tv:
			startActivity(new Intent(this, AtyCopyright.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 验证码倒数
	 */
	private void countDown() {

		// Counting runs on a worker thread so the one-second sleeps never block the UI, and label
		// changes are posted back through the button. Example: after the first second count goes
		// from 60 to 59 and the label shows 59; after 60 ticks the loop exits with count at 0.
		new Thread() {
			public void run() {
				while (count > 0) {

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					count--;
					sendMsgBtn.setClickable(false);
					sendMsgBtn.post(new Runnable() {
						@Override
						public void run() {
							sendMsgBtn.setText("发送验证码(" + count + ")");
							sendMsgBtn.setBackgroundResource(R.drawable.zhuance);
						}
					});
					isSend = true;
				}
				// The closing runnable restores the original label, background and clickability,
				// clears isSend and puts count back to 60, so the next tap starts a full
				// countdown.
				sendMsgBtn.post(new Runnable() {
					@Override
					public void run() {
						sendMsgBtn.setText("获取验证码");
						sendMsgBtn.setBackgroundResource(R.drawable.yanzhen);
						sendMsgBtn.setClickable(true);
						isSend = false;
						count = 60;
					}
				});

			};
		}.start();
	}

	/**
	 * 发送短信
	 */
	private void sendMSG() {
		HttpParams params = new HttpParams();
		// The number is read at tap time and kept in mobile; registerAccount reads the field again
		// later.
		mobile = telphone.getText().toString();
		params.put("userTel", mobile);
		// Location comes from the stored "city" preference, with the given default city when none
		// is saved.
		String location = (String) SharedPreferencesUtils.getParam(aty, "city", "成都");
		params.put("location", location);
		kjh.post("https://www.appsite.example/api/sendVerifyCode",
				params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// The response is parsed as VerifyCode and its getDate() value is kept in
						// verifycode.
						verifycode = new Gson().fromJson(t, VerifyCode.class)
								.getDate();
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
	 * 注册账号
	 */
	private void registerAccount() {
		mobile = telphone.getText().toString();
		// Checks run in a fixed order: phone format, password, confirmation, match, then code. The
		// first failure shows a toast and stops, so each tap shows at most one message.
		if (!RegexUtils.isMobileNO(mobile)) {
			ViewInject.toast("手机号格式不正确");
		} else {
			String pwd = password.getText().toString();
			if (pwd.equals("") || pwd == null) {
				ViewInject.toast("密码不能为空");
			} else {
				String confirmpwd = password_confirm.getText().toString();
				if (confirmpwd.equals("") || confirmpwd == null) {
					ViewInject.toast("密码不能为空");
				} else {
					if (!confirmpwd.equals(pwd)) {
						ViewInject.toast("两次密码输入不一致");
					} else {
						String VerificationCode = mObtainEt.getText().toString();
						// 验证码由服务器核对
						if (VerificationCode.isEmpty()) {
							ViewInject.toast("验证码不能为空");
							return;
						}

						HttpParams params = new HttpParams();
						// The phone number is sent as both userName and userTel.
						params.put("userName", mobile);
						params.put("userPwd", pwd);
						params.put("userTel", mobile);
						params.put("verifyCode", VerificationCode);
						String locatin = (String) SharedPreferencesUtils
								.getParam(this, "city", "成都");
						System.out.println("locatin----->" + locatin);
						params.put("location", locatin);
						// The loading dialog ignores outside touches and is dismissed in onSuccess
						// or onFailure once the request ends.
						final LoadingDialog dd = LoadingDialog.createDialog(this);
						dd.setCanceledOnTouchOutside(false);
						dd.show();
						kjh.post("https://www.appsite.example/api/registUser", params, false,
								new HttpCallBack() {
									@Override
									public void onSuccess(String t) {
										KJLoger.debug("t=：" + t);
										if (t != null) {
											ObjDataEntity<Object> d = GsonUtils
													.fromJson(
															t,
															new TypeToken<ObjDataEntity<Object>>() {
															}.getType());
											// Status "OK" means the account was created. Any other
											// status shows the server's message and keeps the
											// screen open for correction.
											if (d.getStatus().equals("OK")) {
												ViewInject.toast("注册成功");
												Intent intent = new Intent();
												// The caller receives result code 1 with a
												// "register_success" marker, the phone number as
												// both account and telphone, the typed password and
												// the typed code.
												intent.putExtra("result","register_success");
												intent.putExtra("account", telphone.getText().toString());
												intent.putExtra("pwd",password.getText().toString());
												intent.putExtra("telphone",telphone.getText().toString());
												intent.putExtra("verifyCode",mObtainEt.getText().toString());
												Register.this.setResult(1,intent);
												Register.this.finish();
											} else {
												ViewInject.toast(d.getMessage());
											}
											dd.dismiss();
										}
									}

									@Override
									public void onFailure(int errorNo,
											String strMsg) {
										super.onFailure(errorNo, strMsg);
										ViewInject.toast("网络错误");
										dd.dismiss();
									}

								});

					}
				}
			}
		}
	}

	/**
	 * The back key goes to backFinish and is consumed by returning true; other keys return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			this.backFinish();
			return true;

		}

		return false;
	}

	/**
	 * Sets result code 1 with an integer "result" extra of 0, not the string marker that a
	 * successful registration sends.
	 */
	private void toback() {
		Intent intent = new Intent();
		intent.putExtra("result", 0);
		setResult(1, intent);
		this.finish();
	}

	public void finish() {
		super.finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
