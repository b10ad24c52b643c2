/*
 * A vertical layout with a header TextView of zero height above the subclass's content view. Once
 * the content reports it is at the top, a downward drag is intercepted. The header then grows to
 * half the drag distance and switches text at the refresh height. Releasing past that height keeps
 * the header open in REFRESHING and calls the listener. An upward drag at the bottom, or a call
 * from a subclass, goes through startLoading, which sets the footer to REFRESHING. Header and
 * footer states block overlapping loads until the matching complete method resets them.
 */
package com.pc.tianyu.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pc.tianyu.R;

/**
 * 下拉刷新/上拉加载的外壳：竖排的一行头部文字加上可刷新的 View。
 * 在内容顶端往下拉，头部随手指露出，拉过刷新高度后松手就调 onPullDownToRefresh；
 * 子类在滚到底或在底部上拉时调 startLoading()，有更多数据时调 onPullUpToRefresh，
 * 进度显示在底部的 FooterLoadingLayout 里。调用方在请求结束时调 on...RefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 刷新回调 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉加载更多 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final TextView mHeader;
	/** 底部行，由子类放到内容末尾 */
	protected final FooterLoadingLayout mFooter;
	private final T mRefreshView;
	private OnRefreshListener<T> mListener;
	/**
	 * RESET means idle, and only in RESET can a new pull start.
	 */
	private ILoadingLayout.State mHeaderState = ILoadingLayout.State.RESET;
	private boolean mPullLoadEnabled;
	/**
	 * Starts true, and every pull-down refresh sets it back to true.
	 */
	private boolean mHasMoreData = true;
	private final int mTouchSlop;
	/** 头部松手即刷新的高度，也是刷新时头部停留的高度 */
	private final int mRefreshHeight;
	/**
	 * Y of the last ACTION_DOWN. Both onInterceptTouchEvent and onTouchEvent measure dy from it.
	 */
	private float mDownY;
	/**
	 * True from the moment a downward drag is taken over until the finger lifts or the gesture is
	 * cancelled.
	 */
	private boolean mPulling;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 50dp; at a density of 3 this is 150px. The header grows by half the finger travel, so
		// the finger must move 300px.
		mRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());

		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setTextColor(0xff999999);
		// Zero height keeps the header hidden until setHeader gives it a height.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mFooter = new FooterLoadingLayout(context);
		// Runs inside the superclass constructor, before any subclass field initializers, so an
		// override must not rely on its own fields. mFooter is already set at this point.
		mRefreshView = createRefreshView(context, attrs);
		// Height 0 with weight 1 gives the content all the space the header leaves, so a growing
		// header pushes the content down.
		addView(mRefreshView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/** 建出被包的 View（如 ListView），底部行由子类放进去 */
	protected abstract T createRefreshView(Context context, AttributeSet attrs);

	/** 内容是否已在顶端，可以开始下拉 */
	protected abstract boolean isReadyForPullDown();

	/** 内容是否已在底端，可以上拉加载 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshView() {
		return mRefreshView;
	}

	public ILoadingLayout getFooterLoadingLayout() {
		return mFooter;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	/** 是否允许上拉加载更多；不允许时不显示底部行 */
	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	/** 设为 false 后不再上拉加载，底部行显示“没有更多” */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		// Also overwrites a footer that is in REFRESHING.
		mFooter.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
	}

	public void onPullDownRefreshComplete() {
		// Any state other than RESET, even one in the middle of a drag, collapses the header.
		if (mHeaderState != ILoadingLayout.State.RESET) {
			setHeader(0, ILoadingLayout.State.RESET);
		}
	}

	public void onPullUpRefreshComplete() {
		// The footer returns to the hint or the no-more-data text, depending on the latest
		// setHasMoreData call.
		mFooter.setState(mHasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
	}

	/** 子类在内容到底时调用：允许且还有数据、又不在刷新中时开始加载更多 */
	protected void startLoading() {
		// The footer REFRESHING check stops repeated scroll or drag calls from sending more
		// requests until onPullUpRefreshComplete runs. No load starts during a pull-down refresh
		// either.
		if (!mPullLoadEnabled || !mHasMoreData || mListener == null
				|| mFooter.getState() == ILoadingLayout.State.REFRESHING
				|| mHeaderState == ILoadingLayout.State.REFRESHING) {
			return;
		}
		mFooter.setState(ILoadingLayout.State.REFRESHING);
		mListener.onPullUpToRefresh(this);
	}

	private void startRefreshing() {
		// The header stays at mRefreshHeight until onPullDownRefreshComplete collapses it.
		setHeader(mRefreshHeight, ILoadingLayout.State.REFRESHING);
		// 从第一页重新加载，又可以继续往下加载了
		setHasMoreData(true);
		if (mListener != null) {
			mListener.onPullDownToRefresh(this);
		}
	}

	private void setHeader(int height, ILoadingLayout.State state) {
		mHeaderState = state;
		switch (state) {
		case RELEASE_TO_REFRESH:
			mHeader.setText(R.string.pull_header_release);
			break;
		case REFRESHING:
			mHeader.setText(R.string.pull_header_refreshing);
			break;
		default:
			mHeader.setText(R.string.pull_header_pull);
			break;
		}
		// Relies on the LayoutParams given to the header by addView in the constructor.
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// While the header is refreshing, downward drags stay with the content. Returning true
			// sends the rest of the gesture to onTouchEvent.
			if (mHeaderState == ILoadingLayout.State.RESET && dy > mTouchSlop && isReadyForPullDown()) {
				mPulling = true;
				return true;
			}
			// Upward drags are not taken over, so the content keeps scrolling. This may run on
			// many MOVE events; startLoading's state check lets only the first one start a load.
			if (dy < -mTouchSlop && isReadyForPullUp()) {
				startLoading();
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 内容没接住按下（如空列表）时由这里接着收后续事件
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// Reached when this view received ACTION_DOWN itself, without an intercept, so the
			// same start checks are made here.
			if (!mPulling) {
				if (mHeaderState != ILoadingLayout.State.RESET || dy <= mTouchSlop || !isReadyForPullDown()) {
					return true;
				}
				mPulling = true;
			}
			// The header takes half the finger travel. With a 150px refresh height, dy=240 gives
			// 120px (PULL_TO_REFRESH) and dy=320 gives 160px (RELEASE_TO_REFRESH). A negative dy
			// is held at 0.
			int height = Math.max(0, (int) (dy / 2));
			setHeader(height, height >= mRefreshHeight ? ILoadingLayout.State.RELEASE_TO_REFRESH
					: ILoadingLayout.State.PULL_TO_REFRESH);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				// The state set by the last MOVE decides the outcome: RELEASE_TO_REFRESH starts a
				// refresh, and anything else collapses the header.
				if (mHeaderState == ILoadingLayout.State.RELEASE_TO_REFRESH) {
					startRefreshing();
				} else {
					setHeader(0, ILoadingLayout.State.RESET);
				}
			}
			return true;
		}
		return true;
	}
}
