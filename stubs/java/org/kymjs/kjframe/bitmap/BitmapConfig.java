// Stand-in for the KJFrame library class BitmapConfig, written from this project's callers.
package org.kymjs.kjframe.bitmap;

/**
 * KJBitmap 的设置。
 */
public class BitmapConfig {
	/** 图片磁盘缓存目录（本替身只在内存里缓存，此值只被记下） */
	public static String CACHEPATH;
}
