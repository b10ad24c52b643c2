/*
 * Sign-in screen that shows the frg_sign layout under a title bar with the back icon, light sky
 * blue background and sign title; pressing back finishes the hosting activity.
 */
package com.pc.tianyu.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pc.tianyu.R;

/**
 * 签到页面
 */
public class SignFragment extends TitleBarFragment {
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return LayoutInflater.from(outsideAty).inflate(R.layout.frg_sign,
				null);
	}
	
	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		actionBarRes.backImageId = R.drawable.a_news_detail_back;
		actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
		actionBarRes.title = getString(R.string.sign);
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		outsideAty.backFinish();
	}
}
