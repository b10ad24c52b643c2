/*
 * Activity base that lets registered listeners see every touch before normal dispatch. Their
 * return values are ignored, so a listener cannot consume an event.
 */
package com.pc.tianyu.ui;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJActivity;

/**
 * 应用Activity基类：返回关闭，以及把触摸事件分发给注册的监听
 */
public abstract class MyKJActivity extends KJActivity {

	/** 触摸事件监听 */
	public static interface MyOnTouchListener {
		boolean onTouch(MotionEvent ev);
	}

	/**
	 * Listeners are called in registration order, and a listener added twice is called twice.
	 */
	private final List<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>();

	public void registerMyOnTouchListener(MyOnTouchListener listener) {
		onTouchListeners.add(listener);
	}

	public void unregisterMyOnTouchListener(MyOnTouchListener listener) {
		onTouchListeners.remove(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Registering or unregistering from inside onTouch changes the list during iteration and
		// throws ConcurrentModificationException.
		for (MyOnTouchListener listener : onTouchListeners) {
			if (listener != null) {
				listener.onTouch(ev);
			}
		}
		// Dispatch always continues to the view tree.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 返回并关闭当前界面
	 */
	public void backFinish() {
		finish();
	}
}
