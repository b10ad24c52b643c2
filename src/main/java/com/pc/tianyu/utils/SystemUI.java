/*
 * Small helpers over the running Android version: one returns the API level, the other makes the
 * status bar translucent.
 */
package com.pc.tianyu.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 系统界面相关
 */
public class SystemUI {

	/** @return 系统 API 级别（Build.VERSION.SDK_INT） */
	public static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** 沉浸式（透明）状态栏，API 19 起有效 */
	public static void openImmerseStatasBarMode(Activity activity) {
		// Below KITKAT the flag is not applied, so the call does nothing there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
