/*
 * Singleton image captcha. Each createBitmap call picks four characters from CHARS and stores them
 * in code. It draws them with random color, weight, skew and position over a gray background, then
 * adds four random lines. getCode returns what the latest image shows, so input must be compared
 * only against the code of the image currently on screen.
 */
package com.pc.tianyu.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：createBitmap 生成新的随机字符并画成图片，getCode 返回最近一次画的字符。
 */
public class Code {

	/** 去掉了容易混淆的 0/O、1/l/I */
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ"
			.toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 120;
	private static final int HEIGHT = 48;
	private static final int FONT_SIZE = 32;
	private static final int LINE_COUNT = 4;

	private static Code instance;

	private final Random random = new Random();
	private String code;

	public static synchronized Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder(CODE_LENGTH);
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		// Splits the 120-pixel width into five 24-pixel slots. Character i starts between 12 + 24i
		// and 23 + 24i, so the start positions run from 12 to 95.
		int step = WIDTH / (CODE_LENGTH + 1);
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			// The skew is one of -0.5 to 0.5 in steps of 0.1.
			paint.setTextSkewX((random.nextInt(11) - 5) / 10f);
			float x = step / 2 + i * step + random.nextInt(step / 2);
			// The baseline is 24 + 32 / 3 = 34 (integer division) plus -3 to 3, that is 31 to 37,
			// which keeps 32-pixel text roughly centred in the 48-pixel height.
			float y = HEIGHT / 2 + FONT_SIZE / 3 + random.nextInt(7) - 3;
			canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
		}
		// 干扰线
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/** @return 最近一次 createBitmap 画出的字符；还没画过时为 null */
	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Each channel is capped at 159 so characters and lines stay darker than the 238
		// background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
