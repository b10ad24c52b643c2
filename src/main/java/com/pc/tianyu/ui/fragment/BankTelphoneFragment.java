package com.pc.tianyu.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pc.tianyu.AppConfig;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.VerifyCode;
import com.pc.tianyu.utils.RegexUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 验证银行卡预留手机号
 */
public class BankTelphoneFragment extends TitleBarFragment {
	@BindView(id = R.id.banktel_phone)
	private EditText mPhone;
	@BindView(id = R.id.banktel_code)
	private EditText mCode;
	@BindView(id = R.id.banktel_send, click = true)
	private Button mSend;
	@BindView(id = R.id.banktel_submit, click = true)
	private Button mSubmit;
	private String verifycode;
	private KJHttp kjh;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return LayoutInflater.from(outsideAty).inflate(R.layout.frg_bank_telphone, null);
	}

	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		actionBarRes.backImageId = R.drawable.a_news_detail_back;
		actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
		actionBarRes.title = "验证手机号";
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		outsideAty.backFinish();
	}

	@Override
	protected void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		if (v == mSend) {
			if (!RegexUtils.isMobileNO(mPhone.getText().toString())) {
				ViewInject.toast("请输入正确的手机号");
				return;
			}
			HttpParams params = new HttpParams();
			params.put("userTel", mPhone.getText().toString());
			params.put("location", (String) SharedPreferencesUtils.getParam(outsideAty, "city", "成都"));
			kjh.post(AppConfig.SENDVERIFYCODE, params, false, new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					verifycode = new Gson().fromJson(t, VerifyCode.class).getDate();
					ViewInject.toast("验证码已发送");
				}
			});
		} else if (v == mSubmit) {
			if (verifycode != null && verifycode.equals(mCode.getText().toString())) {
				outsideAty.setResult(Activity.RESULT_OK);
				outsideAty.backFinish();
			} else {
				ViewInject.toast("验证码错误");
			}
		}
	}
}
