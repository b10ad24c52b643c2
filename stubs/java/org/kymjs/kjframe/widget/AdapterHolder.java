// Stand-in for the KJFrame library class AdapterHolder, written from this project's callers.
package org.kymjs.kjframe.widget;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 列表一行的控件持有者，挂在行 View 的 tag 上复用。
 */
public class AdapterHolder {
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;
	private int position;

	private AdapterHolder(ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	/** 复用 convertView 上的持有者，没有时按 layoutId 新建一行 */
	public static AdapterHolder get(View convertView, ViewGroup parent, int layoutId, int position) {
		AdapterHolder holder;
		if (convertView != null && convertView.getTag() instanceof AdapterHolder) {
			holder = (AdapterHolder) convertView.getTag();
		} else {
			holder = new AdapterHolder(parent, layoutId);
		}
		holder.position = position;
		return holder;
	}

	public View getConvertView() {
		return convertView;
	}

	public int getPosition() {
		return position;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public void setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
	}
}
