/*
 * A CheckBox that keeps the normal click-to-toggle behavior but draws itself as a rounded track,
 * colored by the checked state, with a white knob at one end.
 */
package com.pc.tianyu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关样式的 CheckBox（设置页“锁屏广告”开关）：点一下切换选中状态，
 * 画成圆角滑轨加圆形滑块，开时滑块在右、滑轨为绿色。
 */
public class UISwitchButton extends CheckBox {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Removing the button and background drawables leaves onDraw as the only painting.
		setButtonDrawable(null);
		setBackgroundDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// The default size is 52 by 30 dp, which resolveSize keeps unless the parent's limits
		// require otherwise.
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec),
				resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float r = h / 2;
		mRect.set(0, 0, w, h);
		mPaint.setColor(isChecked() ? 0xff4cd964 : 0xffdddddd);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		// With a height of 60, the track radius is 30, the gap is 4 and the knob radius is 26.
		float gap = h / 15;
		float cx = isChecked() ? w - r : r;
		mPaint.setColor(0xffffffff);
		canvas.drawCircle(cx, r, r - gap, mPaint);
	}
}
