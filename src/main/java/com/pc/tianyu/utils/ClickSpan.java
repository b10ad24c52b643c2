/*
 * Clickable text span whose onClick opens the Intraduce page through SimpleBackActivity, using the
 * activity of the fragment it was created with.
 */
package com.pc.tianyu.utils;

import android.support.v4.app.Fragment;
import android.text.style.ClickableSpan;
import android.view.View;

import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.ui.SimpleBackActivity;

/**
 * "了解更多" 链接：点击打开平台介绍页（SimpleBackPage.Intraduce）。文字的样式用链接的默认样式。
 */
public class ClickSpan extends ClickableSpan {

	private final Fragment fragment;

	/**
	 * @param fragment 链接所在的页面
	 * @param text 链接文字（只是显示用，打开的页面有自己的标题）
	 */
	public ClickSpan(Fragment fragment, String text) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View widget) {
		// Passing an Activity means postShowWith adds no NEW_TASK flag, and the page opens in the
		// current task.
		SimpleBackActivity.postShowWith(fragment.getActivity(), SimpleBackPage.Intraduce);
	}
}
