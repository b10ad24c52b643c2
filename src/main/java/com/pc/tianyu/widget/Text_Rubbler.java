/*
 * Once beginRubbler is called, the view draws an off-screen ARGB bitmap over its text, filled with
 * the cover color. Finger strokes are erased from that bitmap with a CLEAR-mode paint. ensureCover
 * builds the bitmap only once the view has a size. The bitmap is dropped on resize and when
 * scratching ends. On each finger lift, a sampled share of transparent pixels is compared with
 * percent; reaching it stops scratching, so the plain text shows.
 */
package com.pc.tianyu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 刮刮卡文字：beginRubbler 之后文字被一层颜色盖住，手指划过的地方被刮开；
 * 刮开的面积达到 percent（0~1）时整层揭掉。
 */
public class Text_Rubbler extends TextView {

	/**
	 * True from beginRubbler until a finger lift reaches the threshold. While false, touches go to
	 * TextView and no cover is drawn.
	 */
	private boolean mRubbling;
	private int mCoverColor;
	private float mPercent;
	private Bitmap mCover;
	private Canvas mCoverCanvas;
	private final Paint mEraser = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private float mLastX, mLastY;

	public Text_Rubbler(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param coverColor  盖层颜色
	 * @param strokeWidth 刮开的笔触宽度（像素）
	 * @param percent     刮开多少比例后整层揭掉
	 */
	public void beginRubbler(int coverColor, int strokeWidth, float percent) {
		mRubbling = true;
		mCoverColor = coverColor;
		mPercent = percent;
		mEraser.setColor(Color.TRANSPARENT);
		// CLEAR mode turns every pixel under the stroke transparent, whatever the paint color is.
		mEraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mEraser.setStyle(Paint.Style.STROKE);
		mEraser.setStrokeCap(Paint.Cap.ROUND);
		mEraser.setStrokeJoin(Paint.Join.ROUND);
		mEraser.setStrokeWidth(strokeWidth);
		// Dropping the old cover makes the next draw or touch rebuild it whole in the new color,
		// so earlier scratches are lost.
		mCover = null;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// After a resize the cover is rebuilt full size and unscratched, so scratches made so far
		// are lost.
		mCover = null;
	}

	/** 尺寸确定后才能建盖层（beginRubbler 往往在布局前调用） */
	private void ensureCover() {
		if (mCover == null && getWidth() > 0 && getHeight() > 0) {
			mCover = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			mCoverCanvas = new Canvas(mCover);
			mCoverCanvas.drawColor(mCoverColor);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mRubbling) {
			ensureCover();
			if (mCover != null) {
				canvas.drawBitmap(mCover, 0, 0, null);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mRubbling) {
			return super.onTouchEvent(event);
		}
		ensureCover();
		if (mCover == null) {
			// Before layout there is no cover to scratch, but the event is still consumed.
			return true;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPath.reset();
			mPath.moveTo(x, y);
			// 点一下也刮开一个点
			mPath.lineTo(x + 0.1f, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// Curving through the previous point to the midpoint smooths the stroke. The path
			// grows for the whole gesture and is redrawn in full on each event, which is harmless
			// because clearing an already clear pixel changes nothing.
			mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPath.lineTo(x, y);
			break;
		}
		mCoverCanvas.drawPath(mPath, mEraser);
		mLastX = x;
		mLastY = y;
		// The check runs only on ACTION_UP, not on CANCEL. With percent 0.6, 500 clear samples out
		// of 800 give 0.625, which removes the cover.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && scratchedShare() >= mPercent) {
			mRubbling = false;
			mCover = null;
		}
		invalidate();
		return true;
	}

	/** 抽样估计已刮开（透明）的比例 */
	private float scratchedShare() {
		int w = mCover.getWidth(), h = mCover.getHeight();
		// Samples a grid of about 40 by 20 points. For w=400 and h=100 the steps are 10 and 5,
		// giving 800 samples. A cover narrower than 40px uses a step of 1.
		int stepX = Math.max(1, w / 40), stepY = Math.max(1, h / 20);
		int total = 0, clear = 0;
		for (int y = 0; y < h; y += stepY) {
			for (int x = 0; x < w; x += stepX) {
				total++;
				if (Color.alpha(mCover.getPixel(x, y)) == 0) {
					clear++;
				}
			}
		}
		return total == 0 ? 0 : (float) clear / total;
	}
}
