/*
 * Placeholder page for SimpleBackActivity that sets only the title and shows an empty View as its
 * content.
 */
package com.pc.tianyu.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 验证银行卡预留手机号（应用里没有入口打开它，页面只有标题）
 */
public class BankTelphoneFragment extends TitleBarFragment {

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return new View(outsideAty);
	}

	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		actionBarRes.title = "验证手机号";
	}

	/**
	 * Overridden because the base onBackClick does nothing; without it neither the back icon nor
	 * the back key would close this page.
	 */
	@Override
	public void onBackClick() {
		outsideAty.backFinish();
	}
}
