// Stand-in for the KJFrame library class KJActivityStack, written from this project's callers.
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记下所有活着的 KJActivity（弱引用），用于一次退出全部界面。
 */
public class KJActivityStack {
	private static KJActivityStack instance;
	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static synchronized KJActivityStack create() {
		if (instance == null) {
			instance = new KJActivityStack();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	public synchronized void removeActivity(Activity activity) {
		Iterator<WeakReference<Activity>> it = activities.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			if (a == null || a == activity) {
				it.remove();
			}
		}
	}

	/** 结束所有登记的 Activity，应用随之退出（调用方 cxt 自己也是登记过的 Activity） */
	public void AppExit(Context cxt) {
		List<Activity> all = new ArrayList<Activity>();
		synchronized (this) {
			for (WeakReference<Activity> ref : activities) {
				if (ref.get() != null) {
					all.add(ref.get());
				}
			}
			activities.clear();
		}
		for (Activity a : all) {
			a.finish();
		}
	}
}
