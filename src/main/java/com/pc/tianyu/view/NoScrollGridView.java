/*
 * A GridView that measures its height against an almost unbounded AT_MOST limit, so it takes the
 * height of all its rows.
 */
package com.pc.tianyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 不自己滚动的 GridView：高度撑到全部内容，用在列表项和 ScrollView 里。
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size clear of the two high bits that MeasureSpec uses for
		// the mode.
		int expand = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expand);
	}
}
