/*
 * Stand-in for the Baidu location SDK (com.baidu.location), a device/online location service not
 * usable here. Written from this project's callers only.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * start() reports one location, on the main thread, to every registered listener. Its city is
 * the system property {@code baidu.location.city} (e.g. {@code -Dbaidu.location.city=成都市});
 * with none set (or an empty one) the location has no city, i.e. locating failed. After stop()
 * nothing more is reported.
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The option is dropped, so each start() gives one report; the SDK's client keeps reporting at
	 * the option's scan span.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		String city = System.getProperty("baidu.location.city");
		final BDLocation location = new BDLocation(city == null || city.trim().isEmpty() ? null : city.trim());
		final List<BDLocationListener> targets = new ArrayList<BDLocationListener>(listeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener l : targets) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
