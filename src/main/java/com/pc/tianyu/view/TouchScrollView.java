/*
 * A ScrollView subclass that only forwards the constructor, so it behaves exactly like ScrollView.
 */
package com.pc.tianyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 朋友圈详情页的外层 ScrollView。调用方只把它当普通 ScrollView 用。
 */
public class TouchScrollView extends ScrollView {

	public TouchScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
