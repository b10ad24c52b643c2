/*
 * View that draws an android.graphics.Movie frame by frame. It picks each frame from the time
 * elapsed since the first draw and keeps redrawing while a movie is set.
 */
package com.pc.tianyu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class MyGifView extends View {
	private Movie movie;

	private long movieStart;

	public MyGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGifView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		if (movie != null) {
			// Elapsed time wraps modulo the duration, so playback loops. With a 1000 ms movie,
			// 2500 ms after the first draw gives frame time 500.
			int relTime = (int) ((now - movieStart) % movie.duration());
			movie.setTime(relTime);
			movie.draw(canvas, 0, 0);
			// Invalidating from onDraw schedules the next frame.
			this.invalidate();
		}
		super.onDraw(canvas);
	}
}
