/*
 * Adds one full-screen view to the WindowManager and removes it again. isLocked records whether
 * the view is attached right now, so repeated unlock calls remove it at most once.
 */
package com.pc.tianyu.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

/**
 * 锁屏层：把锁屏界面作为全屏窗口盖在最上面，解锁时移除
 */
public class LockLayer {
	private final WindowManager mWindowManager;
	private final WindowManager.LayoutParams mLayoutParams;
	private View mLockView;
	private boolean isLocked;

	public LockLayer(Activity activity) {
		mWindowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// Match-parent size with a TRANSLUCENT pixel format; FLAG_SHOW_WHEN_LOCKED lets the window
		// appear above the keyguard.
		mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
				PixelFormat.TRANSLUCENT);
	}

	public void setLockView(View view) {
		mLockView = view;
	}

	/** 只在 setLockView 之后调一次（主线程） */
	public void lock() {
		// WindowManager rejects adding a view that is already attached, which is why lock must be
		// called only once.
		mWindowManager.addView(mLockView, mLayoutParams);
		isLocked = true;
	}

	/** 可能被连续调用多次，只移除一次 */
	public void unlock() {
		if (isLocked) {
			mWindowManager.removeView(mLockView);
			isLocked = false;
		}
	}
}
