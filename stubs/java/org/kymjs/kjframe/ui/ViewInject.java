// Stand-in for the KJFrame library class ViewInject, written from this project's callers.
package org.kymjs.kjframe.ui;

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

	/** 当前进程的 Application（有没有 Activity 都行，如只有 Service 时） */
	private static Context appContext() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
