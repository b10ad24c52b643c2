/*
 * Wraps android.util.Base64 with DEFAULT flags and returns the encoded text as a char array.
 */
package com.pc.tianyu.utils;

import android.util.Base64;

/**
 * Base64 编码（上传图片用）
 */
public class Base64Coder {

	/**
	 * 按 MIME 风格编码：每 76 个字符一行，行尾 "\n"
	 */
	public static char[] encodeLines(byte[] in) {
		return Base64.encodeToString(in, Base64.DEFAULT).toCharArray();
	}
}
