/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif); the served AAR needs native Android
 * libraries that cannot load here. Written from this project's callers only.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView for GIFs (declared in layouts); it shows whatever drawable it is given.
 */
public class GifImageView extends ImageView {
	/**
	 * Unlike the library's, this constructor does not turn an android:src GIF into an animated
	 * GifDrawable.
	 */
	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
