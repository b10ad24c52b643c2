/*
 * Lets a logged-in user who signed in by phone move their account to a new phone number: they type
 * the old and new numbers, request a verification code for the new number, type the code and
 * submit. widgetClick sends both button taps here; a code request starts a 60-second countdown
 * that locks the send button. sendcode stores the server's reply in verifycode, and submitData
 * will not submit until that field holds a value. The countdown thread and the click handler share
 * count and isSend.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.ObjDataEntity;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.domain.VerifyCode;
import com.pc.tianyu.utils.SharedPreferencesUtils;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/** 
 * 更改手机绑定Fragment
 */
public class ModifyBind extends TitleBarFragment {
	@BindView(id = R.id.newTel_et)
	private EditText newTelEt;
	@BindView(id = R.id.print_code)
	private EditText mPrintCode;
	@BindView(id = R.id.oldTel_et)
	private EditText oldTelEt;
	@BindView(click = true, id = R.id.send_code_btn)
	private Button mSendCode;
	@BindView(click = true, id = R.id.bind_submit_btn)
	private Button mSubmit;
	/**
	 * Seconds left on the resend lock. The countdown thread lowers it, and a UI-thread post sets
	 * it back to 60 when the lock ends.
	 */
	private int count = 60;
	/**
	 * True while the countdown runs. It stops widgetClick from asking for another code.
	 */
	private boolean isSend;
	private View inflate;
	private boolean isLogin;
	private KJHttp kjh;
	/**
	 * Set from the reply to sendcode. submitData rejects the form while it is null or empty, so a
	 * code must have been requested first.
	 */
	private String verifycode;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		inflate = LayoutInflater.from(outsideAty).inflate(R.layout.frg_modifybind, null);
		return inflate;
	}
	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		actionBarRes.backImageId = R.drawable.a_news_detail_back;
		actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
		actionBarRes.title = "更改绑定";
	}
	@Override
	public void onBackClick() {
		super.onBackClick();
		outsideAty.backFinish();
	}
	@Override
	public void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		// A cache time of zero means the send and change replies are always fetched fresh.
		config.cacheTime = 0;
		kjh = new KJHttp(config);
	}
	
	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		mSendCode.setText("获取验证码");
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.send_code_btn:
			String oldetel = oldTelEt.getText().toString();
			String newtel = newTelEt.getText().toString();
			// The toast shows only when both numbers are blank. If either field has text, the code
			// request goes ahead.
			if(oldetel.isEmpty()&&newtel.isEmpty()){
				ViewInject.toast("手机号码不能为空");
			}
			else{		
				// While a countdown is running, more taps on the send button do nothing.
				if(!isSend){
					sendcode();
					countDown();
				}
			}
			break;
		case R.id.bind_submit_btn:
			submitData();
			break;
		default:
			break;
		}
	}
	/**
	 * 倒计时
	 */
	private void countDown() {
		// Once a second this thread lowers count and posts the new label to the button's UI
		// thread, so starting from 60 the label reads 59 down to 0. A last post then restores the
		// label, the background and clickability, clears isSend and resets count to 60 for the
		// next request.
		new Thread(){

			public void run() {
				while(count>0){
				
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					count--;
					mSendCode.setClickable(false);
					mSendCode.post(new Runnable() {
						
						@Override
						public void run() {
							mSendCode.setText("重新发送("+count+")");
							mSendCode.setBackgroundResource(R.drawable.zhuance);
						}
					});
					isSend = true;
				}
				mSendCode.post(new Runnable() {
					
					@Override
					public void run() {
						mSendCode.setText("获取验证码");
						mSendCode.setBackgroundResource(R.drawable.yanzhen);
						mSendCode.setClickable(true);
						isSend = false ;
						count = 60;
					}
				});
				
			};
			
		}.start();
	}
	/**
	 * 发送验证码
	 */
	private void sendcode() {
		HttpParams params = new HttpParams();
		// The code is requested for the new number. The saved city goes with it and defaults to
		// 成都.
		params.put("userTel", newTelEt.getText().toString());
		String location = (String) SharedPreferencesUtils.getParam(outsideAty, "city",
				"成都");
		params.put("location", location);
		kjh.post("https://www.app-server.example/api/sendVerifyCode",params,new HttpCallBack(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				super.onSuccess(t);
				// Only getDate of the parsed reply is kept. A failed request leaves verifycode as
				// it was.
				VerifyCode verifyCode = new Gson().fromJson(t, VerifyCode.class);
				verifycode = verifyCode.getDate();
				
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
	 * 修改绑定手机号
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void submitData() {
		// Nothing happens at all unless the saved login flag is true and the login type is "tel".
		// Other users get no message.
		isLogin = (Boolean) SharedPreferencesUtils.getParam(outsideAty, "isLogin", false);
		if(isLogin&&SharedPreferencesUtils.getLoginType(outsideAty).equals("tel")){
			String oldTel = oldTelEt.getText().toString();
			String newTel = newTelEt.getText().toString();
			if(newTel==null||newTel.isEmpty()){
				ViewInject.toast("请输入新手机号码");
				return;
			}
			// The saved user profile supplies the account id sent with the change.
			UserInfo userInfo = SharedPreferencesUtils.getObject(outsideAty, "userInfo", UserInfo.class);
			System.out.println("userInfo.getUserTel()----->"+userInfo.getUserTel());
			if(oldTel==null||oldTel.isEmpty()){
				ViewInject.toast("请输入旧手机号码");
				return;
			}
			if(verifycode==null||verifycode.isEmpty()){
				ViewInject.toast("验证码不能为空");
				return;
			}
			HttpParams params = new HttpParams();
			params.put("oldUserTel", oldTel);
			params.put("newUserTel", newTel);
			params.put("id", userInfo.getId().intValue());
			// The code sent is the one the user typed, not the stored verifycode.
			params.put("verifyCode", mPrintCode.getText().toString());
			String location = (String) SharedPreferencesUtils.getParam(outsideAty, "city", "成都");
			params.put("location", location);
			kjh.post("https://www.app-server.example/api/changeUserTel",params,new HttpCallBack(){

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					System.out.println("t---------->"+t);
					ObjDataEntity<?> d = new Gson().fromJson(t, ObjDataEntity.class);
					// A status of "OK" shows success and goes back through onBackClick, which also
					// finishes the host activity. Any other status shows the server's message.
					if ("OK".equals(d.getStatus())) {
						ViewInject.toast("更改绑定成功");
						onBackClick();
					} else {
						ViewInject.toast(d.getMessage());
					}
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					System.out.println("strMsg---------->"+strMsg);
				}
				
			});
		}
	}

	

}
