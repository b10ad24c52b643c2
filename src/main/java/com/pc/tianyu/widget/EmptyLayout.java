/*
 * Inflates a progress bar and a text into a white, centered overlay. The overlay starts visible in
 * the loading look. setErrorType switches between the loading look and the network-error look and
 * always makes the overlay visible again; dismiss hides it. The layout listens to its own clicks,
 * so taps reach the caller's retry listener only while the error look is shown.
 */
package com.pc.tianyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pc.tianyu.R;

/**
 * 盖在列表上的空白/加载/出错层。一开始可见并显示“加载中”；
 * setErrorType(NETWORK_ERROR) 显示网络错误，点它会调 setOnLayoutClickListener 给的监听重试；
 * 其他类型（调用方用 2 和 8）都显示加载中；dismiss() 隐藏。
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {

	/** 网络错误，可点击重试 */
	public static final int NETWORK_ERROR = 3;

	private final ProgressBar mProgress;
	private final TextView mText;
	/**
	 * Any value other than NETWORK_ERROR counts as loading, so this default of 2 shows the
	 * spinner.
	 */
	private int mErrorType = 2;
	private View.OnClickListener mListener;

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xffffffff);
		LayoutInflater.from(context).inflate(R.layout.widget_empty_layout, this, true);
		mProgress = findViewById(R.id.empty_layout_progress);
		mText = findViewById(R.id.empty_layout_text);
		setOnClickListener(this);
		// Must run after both findViewById calls, because setErrorType writes to mProgress and
		// mText.
		setErrorType(mErrorType);
	}

	public void setErrorType(int type) {
		mErrorType = type;
		// A layout hidden by dismiss() shows again on the next call, for example when a retry
		// starts loading.
		setVisibility(View.VISIBLE);
		if (type == NETWORK_ERROR) {
			mProgress.setVisibility(View.GONE);
			mText.setText(R.string.empty_layout_network_error);
		} else {
			mProgress.setVisibility(View.VISIBLE);
			mText.setText(R.string.empty_layout_loading);
		}
	}

	public void setOnLayoutClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	public void dismiss() {
		setVisibility(View.GONE);
	}

	/** 只有出错时点击才重试；加载中的点击被吃掉，不落到下面的列表 */
	@Override
	public void onClick(View v) {
		// In the error state with no listener set, a tap does nothing.
		if (mErrorType == NETWORK_ERROR && mListener != null) {
			mListener.onClick(v);
		}
	}
}
