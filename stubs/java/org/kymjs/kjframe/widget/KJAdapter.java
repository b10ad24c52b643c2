// Stand-in for the KJFrame library class KJAdapter, written from this project's callers.
package org.kymjs.kjframe.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 通用列表适配器：每行按 itemLayoutId 建 View，交给 convert 填内容。
 * 构造时接管列表的滚动监听，快速滑动（fling）时 isScrolling 为 true，停下后刷新一次。
 */
public abstract class KJAdapter<T> extends BaseAdapter {
	protected Context mCxt;
	private Collection<T> data;
	private final int itemLayoutId;
	private boolean isScrolling;

	public KJAdapter(AbsListView view, Collection<T> data, int itemLayoutId) {
		this.mCxt = view.getContext();
		this.data = data == null ? new ArrayList<T>() : data;
		this.itemLayoutId = itemLayoutId;
		view.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView v, int scrollState) {
				boolean was = isScrolling;
				// Only a fling sets isScrolling here, so a finger drag passes false to convert,
				// while KJFrame's KJAdapter treats any state other than idle as scrolling and
				// refreshes on every return to idle.
				isScrolling = scrollState == SCROLL_STATE_FLING;
				if (was && !isScrolling) {
					notifyDataSetChanged();
				}
			}

			@Override
			public void onScroll(AbsListView v, int first, int visible, int total) {
			}
		});
	}

	/** 换成新数据并刷新 */
	public void refresh(Collection<T> data) {
		this.data = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	public abstract void convert(AdapterHolder helper, T item, boolean isScrolling);

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		if (data instanceof List) {
			return ((List<T>) data).get(position);
		}
		Iterator<T> it = data.iterator();
		for (int i = 0; i < position; i++) {
			it.next();
		}
		return it.next();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterHolder holder = AdapterHolder.get(convertView, parent, itemLayoutId, position);
		convert(holder, getItem(position), isScrolling);
		return holder.getConvertView();
	}
}
