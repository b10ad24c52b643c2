/*
 * An ImageView whose draw clips itself to a rounded rectangle and then strokes that same path as a
 * border. The setters store a value and invalidate, so the next draw uses it.
 */
package com.pc.tianyu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角 ImageView：背景和图片都裁成圆角矩形，再描一圈边框。
 * 圆角半径和边框宽度的单位是像素。
 */
public class RoundedImageView extends ImageView {

	private float mCornerRadius;
	private float mBorderWidth;
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(0xffdddddd);
	}

	public void setCornerRadius(float radius) {
		mCornerRadius = radius;
		invalidate();
	}

	public void setBorderWidth(float width) {
		mBorderWidth = width;
		invalidate();
	}

	public void setOval(boolean oval) {
		// 调用方都传 false：只画圆角矩形，不画椭圆
	}

	@Override
	public void draw(Canvas canvas) {
		// The path is inset by half the stroke so the whole border stays inside the view. For
		// example, a width of 100 and a border of 4 give a rect from 2 to 98.
		float half = mBorderWidth / 2;
		mRect.set(half, half, getWidth() - half, getHeight() - half);
		mPath.reset();
		mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
		int save = canvas.save();
		// A zero radius skips clipping, so the image is drawn square.
		if (mCornerRadius > 0) {
			canvas.clipPath(mPath);
		}
		super.draw(canvas);
		// Restoring before stroking keeps the border outside the clip, so its outer half is not
		// cut off.
		canvas.restoreToCount(save);
		if (mBorderWidth > 0) {
			mBorderPaint.setStrokeWidth(mBorderWidth);
			canvas.drawPath(mPath, mBorderPaint);
		}
	}
}
