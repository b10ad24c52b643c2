package com.pc.tianyu.utils;

import java.util.Random;

/**
 * 随机字符串（短信验证码等）
 */
public class RadomUtil {

	private static final String DIGITS = "0123456789";
	private static final String LETTERS_DIGITS = DIGITS
			+ "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final Random RANDOM = new Random();

	/**
	 * @param numberFlag true 只用数字，false 用数字和大小写字母
	 * @param length 长度
	 */
	public static String createRandom(boolean numberFlag, int length) {
		String chars = numberFlag ? DIGITS : LETTERS_DIGITS;
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
