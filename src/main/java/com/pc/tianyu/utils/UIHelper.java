/*
 * Two UI shortcuts: one applies the shared WebView settings, and the other opens the image gallery
 * screen at a given picture.
 */
package com.pc.tianyu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pc.tianyu.ui.ImagePagerActivity;

import java.util.ArrayList;

public class UIHelper {

	/**
	 * WebView 通用设置：启用 JavaScript 和 DOM 存储，UTF-8，自适应屏幕宽度，链接在本 WebView 里打开
	 */
	public static void initWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// A plain WebViewClient makes clicked links load inside this WebView instead of being
		// handed to another app.
		webView.setWebViewClient(new WebViewClient());
	}

	/**
	 * 打开大图浏览（ImagePagerActivity，extra "image_urls"），从第 position 张开始。
	 */
	public static void toGalleryImgs(Context context, ArrayList<String> urls, int position) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
		// Starting an activity from a non-Activity context, such as the application, needs
		// FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
