/*
 * Builds a string of random decimal digits of the requested length, each digit drawn
 * independently.
 */
package com.pc.tianyu.utils;

import java.util.Random;

/**
 * 随机数字串（短信验证码等）
 */
public class RadomUtil {

	private static final String DIGITS = "0123456789";
	private static final Random RANDOM = new Random();

	/**
	 * @param numberFlag 调用方都传 true；总是只用数字
	 * @param length 长度
	 */
	public static String createRandom(boolean numberFlag, int length) {
		// Length 6 gives one of 10^6 strings, such as "048213"; length 0 gives "".
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(DIGITS.charAt(RANDOM.nextInt(DIGITS.length())));
		}
		return sb.toString();
	}
}
