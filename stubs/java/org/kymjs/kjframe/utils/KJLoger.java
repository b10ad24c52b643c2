// Stand-in for the KJFrame library class KJLoger, written from this project's callers.
package org.kymjs.kjframe.utils;

import android.util.Log;

/**
 * 调试日志。
 */
public class KJLoger {

	public static void debug(String msg) {
		Log.d("KJLoger", String.valueOf(msg));
	}
}
