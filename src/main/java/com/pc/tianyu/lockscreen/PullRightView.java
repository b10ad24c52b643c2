/*
 * Container that follows a rightward drag by scrolling its content. On release it either calls
 * doFinish on the hosting LockScreen or animates back to zero with a Scroller that computeScroll
 * drives.
 */
package com.pc.tianyu.lockscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.pc.tianyu.ui.LockScreen;

/**
 * 向右拉开解锁：拉过三分之一宽度松手即解锁，否则弹回
 */
public class PullRightView extends FrameLayout {
	private final Scroller mScroller;
	private float mDownX;

	public PullRightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new EaseOutExpoInterpolator());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A negative scroll x moves the content right, and Math.max clamps leftward drags to
			// 0. Example: down at 100 and a move to 250 gives scrollTo(-150).
			scrollTo(-(int) Math.max(0, event.getX() - mDownX), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With a width of 900, a pull past 300 px unlocks, while exactly 300 springs back. The
			// view's context must be a LockScreen for the cast.
			if (-getScrollX() > getWidth() / 3) {
				((LockScreen) getContext()).doFinish();
			} else {
				// Animates from the current scroll back to 0 over 500 ms; invalidate starts the
				// computeScroll calls.
				mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 500);
				invalidate();
			}
			break;
		}
		// Returning true claims the gesture, so the MOVE and UP events arrive here.
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			// Keeps asking for frames until the scroller finishes.
			postInvalidate();
		}
	}
}
