/*
 * Uses an anonymous ListView subclass as the content. That list marks itself as touched on any
 * touch event. When a later scroll shows the last adapter position, it posts a single startLoading
 * call. PullToRefreshBase's drag handling asks isReadyForPullDown and isReadyForPullUp. The footer
 * row is added to the list once, when pull-load is enabled.
 */
package com.pc.tianyu.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 包一个 ListView 的下拉刷新/上拉加载控件。底部行作为 ListView 的 footer（不可点），
 * 只在 setPullLoadEnabled(true) 后出现；用户把列表滚到最后一行或在底部上拉时加载更多。
 */
public class PullToRefreshList extends PullToRefreshBase<ListView> {

	public PullToRefreshList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshView(Context context, AttributeSet attrs) {
		return new ListView(context) {
			/** 用户摸过列表后才算滚动（布局时 AbsListView 也会回调 onScrollChanged） */
			private boolean mTouched;

			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				// Cleared once a load is posted, so one touch sequence, fling included, posts at
				// most one load until the next touch.
				mTouched = true;
				return super.onTouchEvent(ev);
			}

			/** 列表被用户滚动/惯性滚动时（AbsListView 在移动内容后回调）检查是否到底 */
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				if (mTouched && isLastRowVisible()) {
					mTouched = false;
					// 不在滚动过程中直接发请求
					post(new Runnable() {
						@Override
						public void run() {
							startLoading();
						}
					});
				}
			}
		};
	}

	/** 调用方都传 true：把底部行加到 ListView 末尾 */
	@Override
	public void setPullLoadEnabled(boolean enabled) {
		super.setPullLoadEnabled(enabled);
		ListView list = getRefreshView();
		// Adds the footer only when the list has none, so repeated calls add no second footer.
		if (list.getFooterViewsCount() == 0) {
			// isSelectable is false, so taps on the footer row fire no item click.
			list.addFooterView(mFooter, null, false);
		}
	}

	/** 列表里有数据行，且最后一行（含底部行）已露出 */
	private boolean isLastRowVisible() {
		ListView list = getRefreshView();
		ListAdapter adapter = list.getAdapter();
		if (adapter == null) {
			return false;
		}
		// Counts data rows only; for example 11 adapter items with one footer and no headers give
		// 10. The position check compares with getCount()-1, which is the footer's position when a
		// footer is present, so the footer itself must be showing.
		int rows = adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		return rows > 0 && list.getLastVisiblePosition() >= adapter.getCount() - 1;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView list = getRefreshView();
		if (list.getChildCount() == 0) {
			// An empty list has no children and always allows a pull-down.
			return true;
		}
		// The first child's top at or below the top padding means the list is not scrolled at all.
		return list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		if (!isLastRowVisible()) {
			return false;
		}
		ListView list = getRefreshView();
		View last = list.getChildAt(list.getChildCount() - 1);
		// The last child's bottom lies inside the padded area, so the list cannot scroll any
		// further down.
		return last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
