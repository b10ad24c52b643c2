/*
 * Background service that keeps a screen-off receiver registered while it exists and starts
 * LockScreen with the extra flag set to true each time the screen turns off. The receiver is
 * unregistered in onDestroy to match its registration in onCreate.
 */
package com.pc.tianyu.lockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.pc.tianyu.ui.LockScreen;

/**
 * 锁屏广告服务：屏幕关闭时打开锁屏界面
 */
public class LockService extends Service {

	private final BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent lock = new Intent(context, LockScreen.class);
			// NEW_TASK is needed because startActivity is called from a context that is not an
			// activity.
			lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			lock.putExtra("flag", true);
			context.startActivity(lock);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// ACTION_SCREEN_OFF is delivered only to receivers registered in code, so it is set up
		// here and not in the manifest.
		registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to restart the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mScreenOffReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
