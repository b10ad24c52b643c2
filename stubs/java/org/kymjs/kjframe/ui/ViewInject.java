// Stand-in for the KJFrame library class ViewInject, written from this project's callers.
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 不需 Context 的 Toast：用应用的 Context，在主线程显示，所以任何线程都可调用。
 */
public class ViewInject {

	public static void toast(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	public static void longToast(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	private static void show(final String msg, final int duration) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Context cxt = appContext();
				if (cxt != null) {
					Toast.makeText(cxt, msg, duration).show();
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	/** 登记过的 Activity 的应用 Context；没有 Activity 时（如只有 Service）取当前进程的 Application */
	private static Context appContext() {
		Activity top = KJActivityStack.create().topActivity();
		if (top != null) {
			return top.getApplicationContext();
		}
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
