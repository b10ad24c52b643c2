/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which is an online share/sign-in service
 * not usable here. Written from this project's callers only.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The picture attached to a share. The stand-in shares nothing, so it keeps nothing.
 */
public class UMImage {
	public UMImage(Context context, Bitmap bitmap) {
	}

	public UMImage(Context context, int resId) {
	}
}
