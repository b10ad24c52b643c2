/*
 * A footer row whose look is chosen by setState. REFRESHING shows the spinner with loading text,
 * NO_MORE_DATA shows the no-more-data text, and every other state shows the pull hint. The last
 * state is kept so that PullToRefreshBase can tell whether a load is already running. Pull offsets
 * are ignored.
 */
package com.pc.tianyu.widget.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pc.tianyu.R;

/**
 * 上拉加载的列表底部行：平时提示“上拉加载更多”，加载中转圈，没有更多数据时显示 setNoMoreDataText 的文字。
 */
public class FooterLoadingLayout extends LinearLayout implements ILoadingLayout {

	private final ProgressBar mProgress;
	private final TextView mText;
	/**
	 * Read only inside setState, so a new text from setNoMoreDataText shows on the next
	 * setState(NO_MORE_DATA).
	 */
	private CharSequence mNoMoreDataText;
	private State mState = State.NONE;

	public FooterLoadingLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(context).inflate(R.layout.widget_pull_footer, this, true);
		mProgress = findViewById(R.id.pull_footer_progress);
		mText = findViewById(R.id.pull_footer_text);
		mNoMoreDataText = context.getText(R.string.pull_footer_no_more_data);
		// After this call the kept state is RESET, not NONE.
		setState(State.RESET);
	}

	public void setNoMoreDataText(String text) {
		mNoMoreDataText = text;
	}

	@Override
	public void setState(State state) {
		mState = state;
		switch (state) {
		case REFRESHING:
			mProgress.setVisibility(View.VISIBLE);
			mText.setText(R.string.pull_footer_loading);
			break;
		case NO_MORE_DATA:
			mProgress.setVisibility(View.GONE);
			mText.setText(mNoMoreDataText);
			break;
		default:
			mProgress.setVisibility(View.GONE);
			mText.setText(R.string.pull_footer_hint);
			break;
		}
	}

	@Override
	public State getState() {
		return mState;
	}

	/** 底部行不随拉动变化 */
	@Override
	public void onPull(float pullOffset) {
	}

	@Override
	public int getContentSize() {
		// Returns 0 until the row has been laid out.
		return getHeight();
	}
}
