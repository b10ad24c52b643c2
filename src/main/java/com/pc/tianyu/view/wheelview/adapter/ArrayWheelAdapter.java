/*
 * Supplies wheel rows from a fixed array. Each index becomes a single-line, centered TextView that
 * shows the element's toString(), and a TextView passed back in as convertView is reused. The
 * empty item is the same kind of view with no text. Data-set observers are accepted and ignored.
 */
package com.pc.tianyu.view.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组滚轮适配器：每项一个居中的 TextView，文字是元素的 toString()。
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private final Context context;
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// index must lie in [0, getItemsCount()), or the array access throws. A null element
		// throws on toString().
		TextView tv = textView(convertView);
		tv.setText(items[index].toString());
		return tv;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView tv = textView(convertView);
		tv.setText("");
		return tv;
	}

	/**
	 * Any convertView that is not a TextView, including null, gets a new styled view. A reused
	 * TextView keeps the styling it was given when it was created.
	 */
	private TextView textView(View convertView) {
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView tv = new TextView(context);
		// WheelView 自己量和画这些 View，它们没有父 View；setText 要求已有 LayoutParams
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Converts 10dp to pixels. At a density of 2.0 this gives 20px of padding on every side.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(18);
		tv.setTextColor(0xff333333);
		tv.setSingleLine(true);
		return tv;
	}

	/** 数组不会变，不需要通知 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
