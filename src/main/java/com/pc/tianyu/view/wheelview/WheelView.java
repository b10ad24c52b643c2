/*
 * Draws a vertical picker without child views. The adapter's item views are cached per index, then
 * measured and drawn by hand at offsets around the center slot. The state is mCurrentItem plus a
 * pixel mOffset, and doScroll is the one place that changes both. It is fed by finger moves and by
 * the Scroller through computeScroll. When a fling ends, computeScroll calls justify, which runs a
 * short scroll that brings mOffset back to 0.
 */
package com.pc.tianyu.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.pc.tianyu.view.wheelview.adapter.WheelViewAdapter;

/**
 * 滚轮选择器（性别、年龄、银行、卡类型）。画出当前项和上下各 visibleItems/2 项，当前项在
 * 正中两条线之间；拖动时跟手滚动，松手后按速度惯性滚动，停下时对齐到最近的一项。
 * 项的 View 由 WheelViewAdapter 提供。
 */
public class WheelView extends View {

	private WheelViewAdapter mAdapter;
	private int mVisibleItems = 5;
	private int mCurrentItem;
	/** 各项相对静止位置向下偏移的像素，保持在 ±半项高之内 */
	private int mOffset;
	private int mItemHeight;

	private Scroller mScroller;
	/**
	 * The last Scroller position seen, so that computeScroll can turn absolute positions into
	 * deltas. It is reset to 0 before each new scroll.
	 */
	private int mLastScrollerY;
	/**
	 * True while the snap-back animation runs, as opposed to a fling.
	 */
	private boolean mJustifying;
	/**
	 * Set on touch down and cleared once the wheel has come to rest aligned.
	 */
	private boolean mScrolling;
	private VelocityTracker mVelocity;
	private float mDownY;
	private float mLastTouchY;
	/**
	 * Becomes true once the finger travels past the touch slop. Until then, moves do not scroll.
	 */
	private boolean mMoved;
	private final int mTouchSlop;
	private final int mMinFling;

	private final SparseArray<View> mItemViews = new SparseArray<View>();
	private final Paint mLinePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFling = vc.getScaledMinimumFlingVelocity();
		mScroller = new Scroller(context);
		mLinePaint.setColor(0xffbbbbbb);
		mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		resetItems();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		// 滚轮从不循环，到两端就停住
	}

	/** 直接跳到某项；超出范围时取最近的一端 */
	public void setCurrentItem(int index) {
		int n = count();
		if (n == 0) {
			return;
		}
		mScroller.forceFinished(true);
		mOffset = 0;
		// Clamps the index to the list. For example, index 9 with 5 items selects 4, and a
		// negative index selects 0.
		mCurrentItem = Math.max(0, Math.min(index, n - 1));
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** 松手后对齐动画所用的插值器 */
	public void setInterpolator(Interpolator interpolator) {
		mScroller.forceFinished(true);
		// A new Scroller is needed because the interpolator can only be given to its constructor.
		mScroller = new Scroller(getContext(), interpolator);
	}

	private void resetItems() {
		// The cached views belong to the old adapter and the row height must be measured again, so
		// both are cleared.
		mItemViews.clear();
		mItemHeight = 0;
		int n = count();
		// Pulls the current item back inside a shorter list; an empty list leaves it at 0.
		if (mCurrentItem >= n) {
			mCurrentItem = Math.max(0, n - 1);
		}
		requestLayout();
		invalidate();
	}

	private int count() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private View itemView(int index) {
		View v = mAdapter.getItem(index, mItemViews.get(index), null);
		mItemViews.put(index, v);
		return v;
	}

	private int itemHeight() {
		// Only item 0 is measured, and all rows are assumed to share its height. A zero result
		// falls back to 40 dp.
		if (mItemHeight == 0 && count() > 0) {
			View v = itemView(0);
			v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			mItemHeight = v.getMeasuredHeight();
		}
		if (mItemHeight <= 0) {
			mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		}
		return mItemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		for (int i = 0; i < count(); i++) {
			View v = itemView(i);
			v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			width = Math.max(width, v.getMeasuredWidth());
		}
		width += getPaddingLeft() + getPaddingRight();
		// The height fits the visible rows. For example, 5 rows of 40 px plus 10 px of padding
		// give 210.
		int height = itemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count();
		int ih = itemHeight();
		int w = getWidth();
		// Top of the center slot. With a height of 200 and rows of 40, it is 80, so the two lines
		// are drawn at 80 and 120.
		int centerTop = (getHeight() - ih) / 2;
		// One extra row is drawn on each side, so rows sliding in from the edges appear while
		// mOffset is nonzero.
		int half = mVisibleItems / 2 + 1;
		for (int i = -half; i <= half && n > 0; i++) {
			int index = mCurrentItem + i;
			if (index < 0 || index >= n) {
				continue;
			}
			View v = itemView(index);
			v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(ih, MeasureSpec.EXACTLY));
			v.layout(0, 0, w, ih);
			int save = canvas.save();
			canvas.translate(0, centerTop + i * ih + mOffset);
			v.draw(canvas);
			canvas.restoreToCount(save);
		}
		canvas.drawLine(0, centerTop, w, centerTop, mLinePaint);
		canvas.drawLine(0, centerTop + ih, w, centerTop + ih, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || count() == 0) {
			return false;
		}
		if (mVelocity == null) {
			mVelocity = VelocityTracker.obtain();
		}
		mVelocity.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mJustifying = false;
			mDownY = mLastTouchY = ev.getY();
			mMoved = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mScrolling = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mMoved && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mMoved = true;
			}
			if (mMoved) {
				// Moves use the change since the last event, not since the down point, so the slop
				// distance itself is never scrolled.
				doScroll((int) (ev.getY() - mLastTouchY));
				mLastTouchY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved) {
				justify();
			} else {
				mVelocity.computeCurrentVelocity(1000);
				int vy = (int) mVelocity.getYVelocity();
				if (Math.abs(vy) > mMinFling) {
					mJustifying = false;
					mLastScrollerY = 0;
					// The fling starts at 0 with wide bounds. computeScroll feeds each step to
					// doScroll as a delta, and doScroll stops the fling at either end.
					mScroller.fling(0, 0, 0, vy, 0, 0, -0x3fffffff, 0x3fffffff);
					invalidate();
				} else {
					justify();
				}
			}
			// The tracker is recycled at the end of each gesture and obtained again at the next
			// touch.
			mVelocity.recycle();
			mVelocity = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			justify();
			mVelocity.recycle();
			mVelocity = null;
			break;
		}
		return true;
	}

	/** 内容下移 delta 像素；跨过半项高就换当前项，两端不能再拉 */
	private void doScroll(int delta) {
		int n = count();
		int ih = itemHeight();
		mOffset += delta;
		// Rounding switches items at half a row. For example, with 40 px rows and an offset of 25,
		// shift is 1, the item above becomes current and the offset becomes -15.
		int shift = Math.round((float) mOffset / ih);
		if (shift != 0) {
			int pos = mCurrentItem - shift;
			pos = Math.max(0, Math.min(pos, n - 1));
			mOffset -= (mCurrentItem - pos) * ih;
			mCurrentItem = pos;
		}
		if ((mCurrentItem == 0 && mOffset > 0) || (mCurrentItem == n - 1 && mOffset < 0)) {
			mOffset = 0;
			if (!mJustifying) {
				// 惯性滚到了头，不再空转
				mScroller.forceFinished(true);
			}
		}
		invalidate();
	}

	/** 滚回对齐位置（偏移为 0） */
	private void justify() {
		if (mOffset == 0) {
			mScrolling = false;
			return;
		}
		mJustifying = true;
		mLastScrollerY = 0;
		// Scrolls by -mOffset over 300 ms, so an offset of -15 is animated back by +15.
		mScroller.startScroll(0, 0, 0, -mOffset, 300);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			int delta = y - mLastScrollerY;
			mLastScrollerY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			invalidate();
		} else if (mScrolling) {
			if (mJustifying) {
				mJustifying = false;
				mOffset = 0;
				invalidate();
				mScrolling = false;
			} else {
				justify();
			}
		}
	}
}
