/*
 * Shows a title-bar screen whose body is a WebView loading a bundled HTML page from the app's
 * assets, with a back icon, a sky-blue bar color and a fixed title. Pressing back runs the base
 * handling first and then calls backFinish on the host activity.
 */
package com.pc.tianyu.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pc.tianyu.R;

import org.kymjs.kjframe.ui.BindView;

public class IntraduceFragment extends TitleBarFragment {


	@BindView(id = R.id.intraduce_web)
	private WebView mWebView;
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return LayoutInflater.from(outsideAty).inflate(R.layout.frg_intraduce,
				null);
	}
	
	@Override
	protected void initWidget(View v) {
		super.initWidget(v);
		mWebView.loadUrl("file:///android_asset/web/intraduce1.html");
	}
	
	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		actionBarRes.backImageId = R.drawable.a_news_detail_back;
		actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
		actionBarRes.title = "平台介绍";
	}
	
	@Override
	public void onBackClick() {
		super.onBackClick();
		outsideAty.backFinish();
	}
	
	
}
