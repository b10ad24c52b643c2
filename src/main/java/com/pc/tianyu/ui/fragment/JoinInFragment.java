/*
 * Presents an application form whose text fields and radio group are bound through KJFrame's
 * @BindView, checks the entries and posts them to the server. initWidget sets the hints, shows a
 * bitmap from the Code singleton and keeps daili matched to the checked radio button. widgetClick
 * sends the submit and reset buttons to submit() or reset(). submit() reads every field and stops
 * at the first failed check with a toast. Otherwise it adds daili as applyType and the saved city
 * as location, then posts through the KJHttp built in initData, showing a loading dialog until a
 * reply or a failure arrives.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.ObjDataEntity;
import com.pc.tianyu.ui.Main;
import com.pc.tianyu.utils.Code;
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

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class JoinInFragment extends TitleBarFragment {

	@BindView(id = R.id.et_name)
	private EditText name;
	@BindView(id = R.id.idcard)
	private EditText idcard;
	@BindView(id = R.id.et_contactphone)
	private EditText contactphone;
	@BindView(id = R.id.et_telphone)
	private EditText telphone;
	@BindView(id = R.id.et_email)
	private EditText email;
	@BindView(id = R.id.et_company)
	private EditText company;
	@BindView(id = R.id.et_companyaddress)
	private EditText companyaddress;
	@BindView(id = R.id.oneRadio)
	private RadioButton oneRadio;
	@BindView(id = R.id.twoRadio)
	private RadioButton twoRadio;
	@BindView(id = R.id.threeRadio)
	private RadioButton threeRadio;
	@BindView(id = R.id.code)
	private ImageView code;
	@BindView(id = R.id.dailiGroup)
	private RadioGroup dailiGroup;
	@BindView(id = R.id.submit, click = true)
	private Button submit;
	@BindView(id = R.id.reset, click = true)
	private Button reset;
	// Label text of the checked radio button, sent as applyType; initWidget sets it to oneRadio's
	// text and the group listener updates it after that.
	private String daili;
	// Built in initData with its own config; submit() reuses this one client for every post, so
	// initData must run first.
	private KJHttp kjh;

	@Override
	protected View inflaterView(LayoutInflater inflater,
			ViewGroup container, Bundle bundle) {
		return View.inflate((Main) getActivity(), R.layout.frg_join_in,
				null);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		super.initData();
		// 网络配置
		HttpConfig config = new HttpConfig();
		// 缓存的存活时间，单位：秒
		config.cacheTime = 0;
		// One client per initData call, holding the zero-second cache config set just above.
		kjh = new KJHttp(config);
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		// After the base back handling, the hosting activity is closed.
		outsideAty.backFinish();
	}

	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
		actionBarRes.title = getString(R.string.person_jiamengdaili);
		actionBarRes.backImageId = R.drawable.a_news_detail_back;
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		name.setHint("填写您的姓名");
		idcard.setHint("填写您的身份证号");
		contactphone.setHint("填写您的联系电话");
		telphone.setHint("填写您的手机号");
		email.setHint("填写您的邮箱");
		company.setHint("填写您的公司名称");
		companyaddress.setHint("填写您的公司地址");

		// The bitmap is set before getCode() is called, and the value getCode() returns is not
		// kept here.
		code.setImageBitmap(Code.getInstance().createBitmap());
		Code.getInstance().getCode();
		// 默认选择第一个
		oneRadio.setChecked(true);
		// setChecked above runs before the listener is attached, so it cannot fire it; this line
		// gives daili its starting value instead.
		daili = oneRadio.getText().toString();
		dailiGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The checked id is compared with each of the three buttons in turn; an id
						// matching none leaves daili unchanged.
						if (oneRadio.getId() == checkedId) {
							daili = oneRadio.getText().toString();
						} else if (twoRadio.getId() == checkedId) {
							daili = twoRadio.getText().toString();
						} else if (threeRadio.getId() == checkedId) {
							daili = threeRadio.getText().toString();
						}
					}
				});

	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		// Only submit and reset are bound with click = true, so no other id reaches this switch
		// with an action.
		switch (v.getId()) {
		case R.id.submit:
			submit();
			break;
		case R.id.reset:
			reset();
			break;
		}
	}

	/**
	 * 重置输入框
	 */
	private void reset() {
		// Only the text fields are emptied; the radio selection and daili keep their last values.
		name.setText("");
		idcard.setText("");
		contactphone.setText("");
		telphone.setText("");
		email.setText("");
		company.setText("");
		companyaddress.setText("");
	}

	/**
	 * 提交数据
	 */
	private void submit() {
		String userName = name.getText().toString();
		String idCardval = idcard.getText().toString();
		// userTel, companyName and companyAddress have no check below and are posted as typed,
		// including empty text.
		String userTel = contactphone.getText().toString();
		String userMobile = telphone.getText().toString();
		String userMail = email.getText().toString();
		String companyName = company.getText().toString();
		String companyAddress = companyaddress.getText().toString();

		// 验证参数是否合法
		if (!RegexUtils.isName(userName)) {
			ViewInject.toast("名字格式输入不对");
			return;
		} else if (!RegexUtils.isIdcard(idCardval)) {
			ViewInject.toast("身份证格式输入不对");
			return;
		} else if (!RegexUtils.isMobileNO(userMobile)) {
			ViewInject.toast("手机号格式输入不对");
			return;
		} else if (RegexUtils.isEmail(userMail)) {
		} else {
			ViewInject.toast("邮箱格式输入不对");
			return;
		}

		HttpParams params = new HttpParams();
		params.put("userName", userName);
		params.put("idCard", idCardval);
		params.put("userTel", userTel);
		params.put("userMobile", userMobile);
		params.put("userMail", userMail);
		params.put("companyName", companyName);
		params.put("companyAddress", companyAddress);
		System.out.println("daili="+daili);
		params.put("applyType", daili);
		// Reads the saved "city" preference, or the given default when none is stored; the cast
		// expects a String value.
		String location = (String) SharedPreferencesUtils.getParam(
				outsideAty, "city", "成都");
		params.put("location", location);
		// A new dialog is made for each submit and captured by the callback, which dismisses it.
		final LoadingDialog dd = LoadingDialog.createDialog(getActivity());
		dd.setCanceledOnTouchOutside(false);
		dd.show();
		// 提交数据
		kjh.post("https://www.appservice.example/api/applyJoin", params, false,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						KJLoger.debug("t=：" + t);
						if (t != null) {
							KJLoger.debug("登陆网络请求：" + t);
							// The reply is parsed with untyped data. Status "OK" shows the
							// confirmation toast, and any other status shows the server's message.
							ObjDataEntity<Object> d = GsonUtils.fromJson(
									t, new TypeToken<ObjDataEntity<Object>>() {
									}.getType());
							if (d.getStatus().equals("OK")) {
								KJLoger.debug("object：" + d.getData());
								ViewInject.toast("加盟申请信息已提交，客服会在24小时内联系");
							}else{
								ViewInject.toast(d.getMessage());
							}
							dd.dismiss();
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// On a request failure the generic toast is shown and the dialog is closed
						// so the form can be used again.
						ViewInject.toast("网络错误");
						dd.dismiss();
					}
				});
	}
}
