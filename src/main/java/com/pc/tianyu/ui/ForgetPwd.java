/*
 * Password-recovery screen: the user enters a phone number, asks for an SMS verification code,
 * then submits a new password twice along with the code. sendcode posts the phone number and the
 * stored city to the verify-code endpoint and keeps the returned value. countDown runs a 60-second
 * background thread that relabels the send button through post and restores it at the end.
 * resetPwd checks the phone format, two non-empty matching passwords and a non-empty code before
 * posting the reset. The click handler and the countdown thread share isSend and count, which gate
 * repeat code requests.
 */
package com.pc.tianyu.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class ForgetPwd extends TitleBarActivity {
	@BindView(id = R.id.sendtelcode_btn, click = true)
	private Button sendtelcode_btn;
	@BindView(id = R.id.submit_btn, click = true)
	private Button reset_btn_pwd;
	@BindView(id = R.id.newpwd)
	private EditText password_confirm;
	@BindView(id = R.id.newpwdcfrm)
	private EditText password;
	@BindView(id = R.id.telphone)
	private EditText telphone;
	@BindView(id = R.id.telphonecode)
	private EditText codetext;
	/**
	 * True from the first accepted tap until the countdown's final runnable clears it, so a second
	 * tap during the countdown sends no new request.
	 */
	private boolean isSend;
	private KJHttp kjh;
	private String verifycode;
	private String mobile;
	/**
	 * Seconds left on the resend timer; the countdown thread decrements it and the final posted
	 * runnable resets it to 60 so the next cycle starts full.
	 */
	private int count=60;
	@Override
	public void setRootView() {
		setContentView(R.layout.aty_forgetpwd);
	}

	@Override
	public void initData() {
		super.initData();
		// 设置不需要缓存
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		// kjh is created only here, so initData must run before any click handler posts a request.
		kjh = new KJHttp(config);

	}

	
	@Override
	public void initWidget() {
		super.initWidget();
		mImgBack.setImageResource(R.drawable.a_news_detail_back);
		sendtelcode_btn.setText("获取验证码");
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.sendtelcode_btn:

			// Only emptiness is checked before sending a code; the phone format is checked only on
			// submit, through RegexUtils.
			if (telphone.getText().toString() == null
					|| telphone.getText().toString().equals("")) {
				ViewInject.toast("手机号不能为空");
			} else {
				if (!isSend) {
					isSend = true;
					sendcode();
					countDown();

				}
			}

			break;
		case R.id.submit_btn:
			resetPwd();
			break;
		}
	}

	private void countDown() {
		new Thread() {
			@Override
			public void run() {
				// One pass per second: starting from 60 the label counts down to 0 over about 60
				// seconds, and posted runnables update the button on the UI thread.
				while (count > 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					count--;
					sendtelcode_btn.setClickable(false);
					sendtelcode_btn.post(new Runnable() {
						@Override
						public void run() {
							sendtelcode_btn.setText("重新发送(" + count + ")");
							sendtelcode_btn.setBackgroundResource(R.drawable.zhuance);
						}
					});
					isSend = true;
				}
				// 还原计时按钮的状态
				sendtelcode_btn.post(new Runnable() {
					@Override
					public void run() {
						sendtelcode_btn.setText("获取验证码");
						sendtelcode_btn.setBackgroundResource(R.drawable.yanzhen);
						sendtelcode_btn.setClickable(true);
						// Clearing isSend and resetting count here, after the loop ends, is what
						// lets the next tap start a fresh 60-second cycle.
						isSend = false;
						count = 60;
					}
				});
			}
		}.start();

	}



private void sendcode(){
	HttpParams params = new HttpParams();
	mobile = telphone.getText().toString();
	params.put("userTel",mobile);
	// The city comes from SharedPreferences under "city" and falls back to a fixed default when
	// none is stored.
	final String location = (String) SharedPreferencesUtils.getParam(aty,
			"city", "成都");
	params.put("location",location);
	String url = "https://api.host.example/api/sendVerifyCode";
	
	kjh.post(url,params, new HttpCallBack() {

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			 Gson gson = new Gson(); 
			VerifyCode code = gson.fromJson(t, VerifyCode.class);
			// The response's getDate value is kept in verifycode, but resetPwd never compares
			// against it and sends the typed code for the server to check.
			verifycode = code.getDate();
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
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs every time the screen becomes visible, so it hides the back and menu icons even
		// after initWidget set the back image.
		mImgBack.setImageResource(0);
		mImgBack.setVisibility(View.GONE);
		mImgMenu.setImageResource(0);
		mImgMenu.setVisibility(View.GONE);
		mTvTitle.setText("找回密码");
		mRlTitleBar.setBackgroundColor(getResources().getColor(R.color.titlebar_color_lightskyblue));
	}
	
	
	@SuppressLint("NewApi") private void resetPwd() {
		mobile = telphone.getText().toString();
		//获取并校验手机号码
		if (RegexUtils.isMobileNO(mobile)) {
			//检验密码是否为空
			String pwd = password.getText().toString();
			// Checks run in order (phone format, password, confirmation, match, code), and each
			// failure shows its own toast and stops there.
			if (!(pwd.equals("")) && pwd != null) {
				//检验密码一致性
				String confirmpwd = password_confirm.getText().toString();
				if (!(confirmpwd.equals("")) && confirmpwd != null) {
					if (confirmpwd.equals(pwd)) {
						//检验验证码
						
						String code = codetext.getText().toString();
						if (code.isEmpty()) {
							ViewInject.toast("验证码不能为空");
							return;
						}
						// 验证码由服务器核对
							//密码重置
							HttpParams params = new HttpParams();
							params.put("userName",mobile);
							params.put("userPwd", pwd);
							params.put("verifyCode", code);
							final String location = (String) SharedPreferencesUtils.getParam(aty,
									"city", "成都");
							params.put("location", location);
							final LoadingDialog dd = LoadingDialog.createDialog(this);
							dd.setCanceledOnTouchOutside(false);
							dd.show();
							String url = "https://api.host.example//api/backPwd";
							kjh.post(url, params,false,new HttpCallBack() {

								@Override
								public void onSuccess(String t) {

									KJLoger.debug("t=：" + t);
									if (t != null) {
										KJLoger.debug("登陆网络请求：" + t);
										ObjDataEntity<Object> d = GsonUtils
												.fromJson(
														t,
														new TypeToken<ObjDataEntity<Object>>() {
														}.getType());
										// Only the status string "OK" counts as success; any other
										// status shows the failure toast and keeps the screen
										// open.
										if (d.getStatus().equals("OK")) {
											KJLoger.debug("object："
													+ d.getData());
											ViewInject.toast("密码修改成功");
											
											Intent intent = new Intent();  
					                        intent.putExtra("result", d.getStatus());  
					                        // Result code 1 with the status under "result" tells
					                        // the calling activity that the reset succeeded.
					                        setResult(1, intent);  
					                        finish(); 
										} else {
											ViewInject.toast("密码修改失败");
										}
										dd.dismiss();
									}
								}

								@Override
								public void onFailure(int errorNo, String strMsg) {
									super.onFailure(errorNo, strMsg);
									ViewInject.toast("网络错误");
								}
							});
						
						
						
						
					}else {
						ViewInject.toast("两次密码输入不一致");
					}
					
				}else {
					ViewInject.toast("密码不能为空");
				}
				
			}else {
				ViewInject.toast("密码不能为空");
			}
		}else {
			ViewInject.toast("手机号格式不正确");
		}
	
		
	}
	
	/**
	 * Message codes for handler: UPDATE shows the remaining seconds taken from arg1, COMPLETED
	 * restores the button, and FAILURE shows an error toast.
	 */
	private static final int UPDATE = 1;
	private static final int COMPLETED = 0;
	private static final int FAILURE = 2;
			private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					System.out.println("msg="+msg.what);
					switch (msg.what) {
					case UPDATE:
					sendtelcode_btn.setClickable(false);
					sendtelcode_btn.setText("重新获取(" + msg.arg1 + ")");
					break;

					case COMPLETED:
						sendtelcode_btn.setClickable(true);
						sendtelcode_btn.setText("获取验证码");
						break;
					case FAILURE:
						ViewInject.toast("验证码没有返回或者手机号输入有误！");
						break;
					}
				}
	};
	
	
}
