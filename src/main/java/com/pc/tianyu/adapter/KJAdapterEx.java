/*
 * Wraps KJAdapter so that position 0 is an empty, disabled View with its own view type. Every
 * other position goes through KJAdapter's normal getView path.
 */
package com.pc.tianyu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.Collection;

import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 第 0 项只占位的 KJAdapter：调用方重载时在开头放一个空对象（轮播在列表的头部），
 * 这一行不显示、不能点击，也不交给 convert；其余行照常由 convert 填。
 */
public abstract class KJAdapterEx<T> extends KJAdapter<T> {

	public KJAdapterEx(AbsListView view, Collection<T> mDatas, int itemLayoutId) {
		super(view, mDatas, itemLayoutId);
	}

	/** 轮播是列表的头部，由所在页面自己加载，这里没有要重建的 */
	public void refreshSide() {
	}

	@Override
	public int getViewTypeCount() {
		// Two types keep the blank header view from being recycled into a data row, and the
		// reverse.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return position != 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// A new empty View is built each time, and convertView is ignored for this row.
			return new View(mCxt);
		}
		return super.getView(position, convertView, parent);
	}
}
