/*
 * Wraps ViewPager's intercept check so that an IllegalArgumentException thrown there is swallowed
 * instead of ending the app.
 */
package com.pc.tianyu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的 ViewPager：页内图片缩放时多指手势会让 ViewPager 抛 IllegalArgumentException
 * (pointerIndex out of range)，这里吞掉它，不拦截这次事件。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves this event to the child page.
			return false;
		}
	}
}
