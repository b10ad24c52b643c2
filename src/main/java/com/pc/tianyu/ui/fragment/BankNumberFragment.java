/*
 * Forms the first step of adding a bank card: it checks the card number and holder name and, when
 * both pass, opens the BankInfo page for a result. It passes both values in a bundle, so that page
 * starts prefilled. When that page reports addbank_success, this page forwards the same result to
 * its own activity and finishes, so both steps close together.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pc.tianyu.R;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.RegexUtils;
import com.pc.tianyu.view.TextEditView;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class BankNumberFragment extends TitleBarFragment {
	@BindView(click = true, id = R.id.submit)
	private Button submit;
	@BindView(id = R.id.bankperson)
	private TextEditView bankperson;
	@BindView(id = R.id.banknumber)
	private TextEditView banknumber;
	private EditText inputcode;
	private KJHttp kjh;
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return View.inflate(outsideAty, R.layout.frg_add_bank_number, null);
	}

	@Override
	public void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		outsideAty.backFinish();
	}

	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
		actionBarRes.title = getString(R.string.addbanknumber);
		actionBarRes.backImageId = R.drawable.a_news_detail_back;
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		banknumber.setTextTitle("银行卡号");
		banknumber.getEditView().setHint("您本人的银行卡号");
		bankperson.setTextTitle("持卡人");
		bankperson.getEditView().setHint("您的姓名");
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.submit:
			submit();
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String result =data.getStringExtra("result");
			//从BankInfoFragment返回的结果，添加成功则一并关闭当前页面
			if(result!=null&&result.equalsIgnoreCase("addbank_success")){
				
				Intent intent =new Intent();
				intent.putExtra("result", "addbank_success");
				// Result code 1 with the same extra lets whatever opened this page react to the
				// success in the same way.
				outsideAty.setResult(1, intent);
				outsideAty.finish();
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	// Stops at the first failing check: empty number, checkBankCard rejecting it, empty holder,
	// then isName. Unlike BankInfoFragment, this page also runs the card number through
	// checkBankCard.
	private void submit() {
		String banknumberval=banknumber.getEditView().getText().toString();
		String bankpersonval=bankperson.getEditView().getText().toString();//持卡人
		if(banknumberval==null||"".equals(banknumberval)){
			ViewInject.toast("银行卡卡号不能为空");
		}else if(!RegexUtils.checkBankCard(banknumberval)){ 
			ViewInject.toast("银行卡卡号输入错误");
		}else if(bankpersonval==null||"".equals(bankpersonval)){
			ViewInject.toast("持卡人不能为空");
		}else if(!RegexUtils.isName(bankpersonval)){
			ViewInject.toast("持卡人姓名输入有误");
		}else{
			Bundle data =new Bundle();
			data.putString("banknumber", banknumberval);
			data.putString("bankperson", bankpersonval);
			// Uses request code 1; the bundle keys must match the ones BankInfoFragment reads in
			// initWidget.
			SimpleBackActivity.postShowForResult(this,1, SimpleBackPage.BankInfo, data);
		}
	}
	
}
