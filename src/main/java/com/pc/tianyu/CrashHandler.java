/*
 * Logs every uncaught exception with the package name and the thread name, then hands it on to
 * whatever default handler was installed before. create installs this handler once as the
 * process-wide default and keeps the earlier handler in previous, so the chain keeps working.
 */
package com.pc.tianyu;

import android.content.Context;
import android.util.Log;

/**
 * 全局未捕获异常处理：把崩溃写进日志（tag "CrashHandler"），再交给原来的处理器（系统默认会结束进程）。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private final Thread.UncaughtExceptionHandler previous;
	private final String packageName;

	private CrashHandler(Thread.UncaughtExceptionHandler previous, String packageName) {
		this.previous = previous;
		this.packageName = packageName;
	}

	/**
	 * 安装为默认的未捕获异常处理器；已经装过时不再叠加
	 */
	public static synchronized void create(Context context) {
		// If the current default is already a CrashHandler, returning here stops a second wrapper
		// from being added, which would log each crash twice.
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current instanceof CrashHandler) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current, context.getPackageName()));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, packageName + " crashed in thread \"" + thread.getName() + "\"", ex);
		// previous is null when no default handler existed before create ran; the exception is
		// then only logged.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
