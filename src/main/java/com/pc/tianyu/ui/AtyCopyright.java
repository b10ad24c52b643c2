/*
 * Shows the agreement page from a bundled asset HTML file in a WebView under the shared title bar.
 */
package com.pc.tianyu.ui;

import android.webkit.WebView;

import com.pc.tianyu.R;

import org.kymjs.kjframe.ui.BindView;

/**
 * 用户协议界面
 */
public class AtyCopyright extends TitleBarActivity {
	@BindView(id = R.id.copyright_web)
	private WebView mWebView;

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_copyright);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mImgBack.setImageResource(R.drawable.a_news_detail_back);
		mTvTitle.setText("用户协议");
		mWebView.loadUrl("file:///android_asset/web/a2.html");
	}
}
