/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which is an online share/sign-in service
 * not usable here. Written from this project's callers only.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Told how a share ended.
 */
public interface UMShareListener {
	void onResult(SHARE_MEDIA platform);

	void onError(SHARE_MEDIA platform, Throwable t);

	void onCancel(SHARE_MEDIA platform);
}
