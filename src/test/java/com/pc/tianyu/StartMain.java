/*
 * Launches Main, then gives its first requests 100 rounds of a 20ms sleep plus a main-looper idle,
 * about 2s in all. It then walks the window's views, printing the text of each shown, on-screen
 * TextView. Finally it draws the whole window into a PNG, with NATIVE graphics mode so the bitmap
 * holds the drawn pixels.
 */
package com.pc.tianyu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pc.tianyu.ui.Main;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the backend stand-in (AppTest starts it), then the launcher Main under Robolectric. Prints the texts on
 * screen once the first screen's requests are answered and saves target/screen.png.
 * Run with: mvn -q test -Dtest=StartMain
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain extends AppTest {

	@Test
	public void start() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// the news list, the banner, the weather and their images
		for (int i = 0; i < 100; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		View root = main.getWindow().getDecorView();
		printTexts(root);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// Throws if the target directory does not exist.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void printTexts(View v) {
		// Hidden views, and views with no on-screen area, are skipped together with all their
		// children.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
