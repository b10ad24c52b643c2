/*
 * Loads network images through the Universal Image Loader singleton, either into an ImageView or
 * as a view's background.
 */
package com.pc.tianyu.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 网络图片加载（Universal Image Loader）。第一次使用时用默认配置初始化 ImageLoader，之后其它直接用
 * ImageLoader.getInstance() 的地方也能用。
 */
public class LoadImage {

	/**
	 * ImageView 显示为图片，其它 View 设为背景
	 */
	public void displayImage(String url, View view) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			// The application context is used so that the global loader does not hold on to the
			// calling activity.
			loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
		}
		if (view instanceof ImageView) {
			loader.displayImage(url, (ImageView) view);
			return;
		}
		final View target = view;
		// Non-ImageView targets get the bitmap as their background once loading completes; a null
		// bitmap leaves the current background unchanged.
		loader.loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
				if (loadedImage != null) {
					target.setBackgroundDrawable(new BitmapDrawable(target.getResources(), loadedImage));
				}
			}
		});
	}

	/** 清空内存中的图片缓存 */
	public void clear() {
		ImageLoader loader = ImageLoader.getInstance();
		// Without initialisation there is no memory cache to clear, so the call is skipped.
		if (loader.isInited()) {
			loader.clearMemoryCache();
		}
	}
}
