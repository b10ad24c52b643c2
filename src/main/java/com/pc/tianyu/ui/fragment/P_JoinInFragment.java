/*
 * Agent application form: the user picks one of three application types, fills in personal and
 * company fields, and submits them to the applyJoin service. The radio listener keeps daili equal
 * to the text of the checked type, and submit sends that text as applyType. Submit checks name, ID
 * card, mobile and email in that order and stops at the first failure with a toast. Only after all
 * four pass does it post, with a loading dialog shown until the response or failure callback runs.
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

/**
 * 加盟代理申请表单
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class P_JoinInFragment extends TitleBarFragment {

	@BindView(id = R.id.dailiGroup)
	private RadioGroup  dailiGroup;
	@BindView(id = R.id.oneRadio)
	private RadioButton oneRadio;
	@BindView(id = R.id.twoRadio)
	private RadioButton twoRadio;
	@BindView(id = R.id.threeRadio)
	private RadioButton threeRadio;	
	
	@BindView(id = R.id.et_name)
	private EditText name;
	@BindView(id = R.id.idcard)
	private EditText idcard;
	@BindView(id = R.id.et_telphone)
	private EditText telphone;
	@BindView(id = R.id.et_email)
	private EditText email;
	@BindView(id = R.id.et_company)
	private EditText company;
	@BindView(id = R.id.et_companyaddress)
	private EditText companyaddress;
	@BindView(id = R.id.et_contactphone)
	private EditText contactphone;
	@BindView(id = R.id.code)
	private ImageView code;
	@BindView(click = true,id = R.id.submit)
	private Button submit;
	@BindView(click = true,id = R.id.reset)
	private Button reset;

	private KJHttp kj;
	// Label of the selected application type. It is set from the first radio in initWidget and
	// updated by the group listener.
	private String daili;

	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(),
				R.layout.frg_join_in, null);
	}

	@Override
	public void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		// A cache time of 0 is configured for this client's requests.
		config.cacheTime = 0;
		kj = new KJHttp(config);
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		// Besides the default back handling, the hosting back activity is finished.
		outsideAty.backFinish();
	}

	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
		actionBarRes.title =getString(R.string.person_jiamengdaili);
		actionBarRes.backImageId = R.drawable.a_news_detail_back;
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		companyaddress.setHintTextColor(R.color.hint_color);
		//加载验证码图片
		code.setImageBitmap(Code.getInstance().createBitmap());
		//获取验证码
		Code.getInstance().getCode();
		// The first type is checked and copied into daili directly, so daili holds a value even if
		// the user never touches the group.
		oneRadio.setChecked(true);
		daili=oneRadio.getText().toString();
		
		dailiGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				//判断当前选中的是哪一个
				if(oneRadio.getId()==checkedId){
					daili=oneRadio.getText().toString();
				}else if(twoRadio.getId()==checkedId){
					daili=twoRadio.getText().toString();
				}else if(threeRadio.getId()==checkedId){
					daili=threeRadio.getText().toString();
				}
			}
			
		});
	}
	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		
		switch (v.getId()) {
		case R.id.submit://提交
			submit();
			break;
		// Reset clears the text fields only; the selected application type and daili stay as they
		// were.
		case R.id.reset://重置表单
			reset();
			break;
			
		}
	}
	/**
	 * 重置表单
	 */
	private void reset(){
		name.setText("");
		idcard.setText("");
		contactphone.setText("");
		telphone.setText("");
		email.setText("");
		company.setText("");
		companyaddress.setText("");
	}
	
	/**
	 * 数据提交
	 */
	private void submit(){

		String userName=name.getText().toString();
		String idCardval=idcard.getText().toString();
		
		//电话号码
		String userTel=contactphone.getText().toString();
		String userMobile=telphone.getText().toString();
		//email
		String userMail=email.getText().toString();
		
		//公司名称
		String companyName=company.getText().toString();
		//公司地址
		String companyAddress=companyaddress.getText().toString();
		
		
		// The contact phone, company name and company address are sent without any format check.
		if(!RegexUtils.isName(userName)){
			ViewInject.toast("名字格式输入不对");
			return;
		}
		if(!RegexUtils.isIdcard(idCardval)){
			ViewInject.toast("身份证格式输入不对");
			return;
		}
		if(!RegexUtils.isMobileNO(userMobile)){
			ViewInject.toast("手机号格式输入不对");
			return;
		}
		
		 if(RegexUtils.isEmail(userMail)){
	
			 
			 HttpParams params=new HttpParams();
				params.put("userName",userName);
				params.put("idCard",idCardval);
				params.put("userTel",userTel);
				params.put("userMobile",userMobile);
				params.put("userMail",userMail);
				params.put("companyName",companyName);
				params.put("companyAddress",companyAddress);
				System.out.println("daili="+daili);
				params.put("applyType",daili);
				//地址
				 String location= (String) SharedPreferencesUtils.getParam(outsideAty,"city", "成都");
				params.put("location",location);
				//显示对话框
				final LoadingDialog dd=LoadingDialog.createDialog(outsideAty);
				dd.setCanceledOnTouchOutside(false);
				dd.show();
				
				kj.post("https://www.newsapp.example/api/applyJoin", params, false, new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						KJLoger.debug("t=："+t);
						if (t != null) {
							 
							KJLoger.debug("登陆网络请求："+t);
							
							ObjDataEntity<Object> d = GsonUtils.fromJson(t, new TypeToken<ObjDataEntity<Object>>() {
							}.getType());
							// A status of OK shows the confirmation toast; any other status shows
							// the server's message. The dialog is dismissed once a non-null body
							// has been handled.
							if(d.getStatus().equals("OK")){
								KJLoger.debug("object："+d.getData());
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
						ViewInject.toast("网络错误");
						dd.dismiss();
					
					}
				});
		 }else{
			 ViewInject.toast("邮箱格式输入不对");
		 }

	}
}
