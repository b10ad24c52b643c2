/*
 * Span that passes clicks to the given listener and paints its text in the given color without an
 * underline.
 */
package com.pc.tianyu.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 文字中可点击的一段：点击交给监听，显示为指定颜色且不带下划线
 */
public class Clickable extends ClickableSpan {
	private final View.OnClickListener mListener;
	private final int color;

	public Clickable(View.OnClickListener l, int color) {
		mListener = l;
		this.color = color;
	}

	@Override
	public void onClick(View v) {
		// The listener must be non-null; it receives the widget that holds the clicked text.
		mListener.onClick(v);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(color);
		// Overriding updateDrawState replaces the default link color and underline.
		ds.setUnderlineText(false);
	}
}
