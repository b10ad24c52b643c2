/*
 * Shows a points page with four tappable rows, and each tap first reads the stored "isLogin" flag.
 * Share, sign-in and personal points open their screens only when logged in; otherwise they start
 * the login screen through the host activity. The ad row opens without that check. Signing in
 * posts the user id and the stored city, then toasts the server's message. The user id comes from
 * the phone-login user or the third-party user, chosen by the stored login type.
 */
package com.pc.tianyu.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.Entity;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.ui.Login;
import com.pc.tianyu.ui.Main;
import com.pc.tianyu.ui.ShareActivity;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.SharedPreferencesUtils;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.ui.ViewInject;

public class CountPoint extends SupportFragment{
	@BindView(id=R.id.share,click=true)
	private RelativeLayout mShare;
	@BindView(id=R.id.sign,click=true)
	private RelativeLayout mSign;
	@BindView(id=R.id.click_ad,click=true)
	private RelativeLayout mClickAd;
	@BindView(id=R.id.personal_point,click=true)
	private RelativeLayout mPoint;
	/**
	 * Passed to the host activity's startActivityForResult, so the login result is delivered to
	 * Main rather than to this fragment.
	 */
	private static final int LOGINREQCODE = 10;//登录请求码
	private Main aty;
	private boolean isLogin;
	private KJHttp kjh;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// Kept for every later call in this class; the cast throws ClassCastException if the host
		// is not Main.
		aty=(Main) getActivity();
		return View.inflate(aty, R.layout.count_point_frg, null);
	}
	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// Created here so the client exists before any click can reach getSign.
		kjh=new KJHttp();
	}
	
	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		// Read again on every click, so a login completed on another screen takes effect without
		// recreating the fragment.
		isLogin = (Boolean) SharedPreferencesUtils.getParam(aty, "isLogin", false);
		switch (v.getId()) {
		case R.id.share:
			if (isLogin) {
				Intent intent = new Intent(aty, ShareActivity.class);
				startActivity(intent);
			} else {
				aty.startActivityForResult(new Intent(aty, Login.class),
						LOGINREQCODE);
			}
			break;
		case R.id.sign:
			if (isLogin) {
				getSign();
			} else {
				aty.startActivityForResult(new Intent(aty, Login.class),
						LOGINREQCODE);
			}
			break;
		case R.id.click_ad:
			// Opens the ad list with request code 26 whether or not the user is logged in.
			SimpleBackActivity.postShowForResult(aty, 26, SimpleBackPage.AdListFragment);
			break;
		case R.id.personal_point:
			if (isLogin) {
				SimpleBackActivity.postShowWith(aty, SimpleBackPage.Point);
			} else {
				aty.startActivityForResult(new Intent(aty, Login.class),
						LOGINREQCODE);
			}
			break;
		default:
			break;
		}
	}

	
	/**
	 * Sends "userId" and "location" (stored city, falling back to a fixed default) and shows the
	 * server's message from the parsed Entity.
	 */
	private void getSign() {
		HttpParams params=new HttpParams();
		String userId = getUserId();
		params.put("userId", userId);
		String location=(String) SharedPreferencesUtils.getParam(aty, "city", "成都");
		params.put("location", location);
		kjh.post("http://www.shop.example/api/userSign", params,new HttpCallBack(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if(t!=null){
				Gson gson=new Gson();
				Entity entity=gson.fromJson(t, Entity.class);
				ViewInject.toast(entity.getMessage());
				}else{
					ViewInject.toast("网络连接失败");
				}
			}
		});
	}
	/**
	 * A "tel" login type reads the numeric id of the stored UserInfo and turns it into a string;
	 * any other type uses the stored ThirdInfo id as is.
	 */
	private String getUserId() {
		String userId;
		if(SharedPreferencesUtils.getLoginType(aty).equals("tel")){
			UserInfo  userInfo = SharedPreferencesUtils.getObject(aty, "userInfo",UserInfo.class);
			userId = String.valueOf(userInfo.getId());
		}else{
			ThirdInfo thirdInfo=SharedPreferencesUtils.getObject(aty, "thirdInfo", ThirdInfo.class);
			userId =thirdInfo.getId();
		}
		return userId;
	}
}
