/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which is an online share/sign-in service
 * not usable here. Written from this project's callers only.
 */
package com.umeng.socialize;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Builds one share. share() sends nothing anywhere: it reports success (onResult) on the main
 * thread to each distinct listener given by setCallback and setListenerList (the callers pass
 * the same listener to both, and it is told once).
 */
public class ShareAction {
	private SHARE_MEDIA platform;
	private final List<UMShareListener> listeners = new ArrayList<UMShareListener>();

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		add(listener);
		return this;
	}

	public ShareAction setListenerList(UMShareListener... list) {
		for (UMShareListener l : list) {
			add(l);
		}
		return this;
	}

	/**
	 * The content setters drop their arguments; the SDK's ShareAction sends them to the chosen
	 * platform.
	 */
	public ShareAction withMedia(UMImage image) {
		return this;
	}

	public ShareAction withTitle(String title) {
		return this;
	}

	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		return this;
	}

	public void share() {
		final SHARE_MEDIA p = platform;
		final List<UMShareListener> targets = new ArrayList<UMShareListener>(listeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (UMShareListener l : targets) {
					l.onResult(p);
				}
			}
		});
	}

	private void add(UMShareListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}
}
