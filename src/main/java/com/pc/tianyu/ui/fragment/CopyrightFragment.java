/*
 * Shows one of two bundled HTML pages in a WebView, chosen by the "infoval" string from the
 * activity bundle, and uses that same string as the title bar text. initData reads the string,
 * then initWidget picks the page.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pc.tianyu.R;
import com.pc.tianyu.ui.SimpleBackActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 版权信息界面
 * 
 */
@SuppressLint("NewApi")
public class CopyrightFragment extends TitleBarFragment {
	private SimpleBackActivity aty;
	@BindView(id = R.id.wv1)
	private WebView wv1;

	private String text;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		aty = (SimpleBackActivity) getActivity();
		return View.inflate(aty, R.layout.frg_copyright, null);
	}

	@Override
	protected void initData() {
		super.initData();
		Bundle bundle = aty.getBundleData();
		if (bundle != null) {
			text = bundle.getString("infoval");
		}

	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// Only the exact text 关于天鱼 loads a1.html and any other value loads a2.html; text is
		// dereferenced here, so the bundle has to carry infoval.
		if (text.equals("关于天鱼")) {
			wv1.loadUrl("file:///android_asset/web/a1.html");
		} else {
			wv1.loadUrl("file:///android_asset/web/a2.html");
		}
	}

	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		actionBarRes.backImageId = R.drawable.a_news_detail_back;
		actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
		actionBarRes.title = text;

	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		outsideAty.backFinish();
	}

}
