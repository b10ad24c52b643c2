package com.pc.tianyu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.pc.tianyu.widget.SlideShowView;

import java.util.Collection;

import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 第 0 行是轮播广告(SlideShowView)的 KJAdapter。数据的第 0 项只是给轮播占位
 * （调用方重载时在开头放一个空对象），不会交给 convert；其余行照常由 convert 填。
 */
public abstract class KJAdapterEx<T> extends KJAdapter<T> {

	private static final int TYPE_BANNER = 0;
	private static final int TYPE_ITEM = 1;

	private SlideShowView mSlider;

	public KJAdapterEx(AbsListView view, Collection<T> mDatas, int itemLayoutId) {
		super(view, mDatas, itemLayoutId);
		mSlider = newSlider();
	}

	/** 重新建一个轮播（它会重新取一次轮播广告） */
	public void refreshSide() {
		mSlider = newSlider();
	}

	private SlideShowView newSlider() {
		SlideShowView slider = new SlideShowView(mCxt, null, 0);
		slider.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return slider;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_BANNER : TYPE_ITEM;
	}

	/** 轮播行自己处理点击，不作为列表项点击 */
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
			return mSlider;
		}
		return super.getView(position, convertView, parent);
	}
}
