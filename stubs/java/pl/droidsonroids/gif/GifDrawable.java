/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif); the served AAR needs native Android
 * libraries that cannot load here. Written from this project's callers only.
 */
package pl.droidsonroids.gif;

import java.io.IOException;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

/**
 * A GIF shown as its first frame, decoded with BitmapFactory.
 */
public class GifDrawable extends BitmapDrawable {

	/** @throws IOException when the bytes are not an image BitmapFactory can read */
	public GifDrawable(byte[] bytes) throws IOException {
		// Only the first frame is decoded; the library's GifDrawable decodes every frame and
		// animates them.
		super((Resources) null, firstFrame(bytes));
	}

	/** Only one frame is kept, so there is nothing to animate. */
	public void start() {
	}

	private static Bitmap firstFrame(byte[] bytes) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bitmap == null) {
			throw new IOException("not a decodable image");
		}
		return bitmap;
	}
}
