/*
 * A ListView that replaces the parent's height limit, so it always measures to the full height of
 * its rows.
 */
package com.pc.tianyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 不自己滚动的 ListView：高度撑到全部行，用在朋友圈列表项里显示评论。
 * onMeasure 是 public 的，因为别的包里的 Adapter 会直接调用它。
 */
public class NoScrollListview extends ListView {

	public NoScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits beside MeasureSpec's two mode bits.
		// AT_MOST lets the list report its real total height.
		int expand = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expand);
	}
}
