/*
 * Builds a TranslateAnimation from pixel offsets relative to the view and sets its duration.
 * Because fill-after is not set, the view is drawn back at its own position when the animation
 * ends.
 */
package com.pc.tianyu.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class KJAnimations {

	/**
	 * 平移动画（像素，相对 view 自身位置）
	 */
	public static Animation getTranslateAnimation(float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta, long durationMillis) {
		TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta,
				toYDelta);
		animation.setDuration(durationMillis);
		return animation;
	}
}
