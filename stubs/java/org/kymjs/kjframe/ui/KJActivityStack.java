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

	/** 最后登记、还活着的 Activity，没有时为 null */
	synchronized Activity topActivity() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i).get();
			if (a != null) {
				return a;
			}
		}
		return null;
	}

	/** 结束所有登记的 Activity（以及 cxt，如果它是 Activity），应用随之退出 */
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
		if (cxt instanceof Activity && !all.contains(cxt)) {
			all.add((Activity) cxt);
		}
		for (Activity a : all) {
			if (!a.isFinishing()) {
				a.finish();
			}
		}
	}
}
