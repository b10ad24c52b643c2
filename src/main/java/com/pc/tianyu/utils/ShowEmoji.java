/*
 * Escapes every UTF-16 surrogate char as a backslash-u escape of four lowercase hex digits and
 * copies all other chars, so one emoji becomes two escapes.
 */
package com.pc.tianyu.utils;

/**
 * 发送前编码表情：基本平面以外的字符（表情，Java 里是一对代理字符）写成 \\uXXXX\\uXXXX，
 * 其它文字不变。WeChatAdapter.unicodeString 做反向转换。
 */
public class ShowEmoji {

	public static String showEmoji(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isSurrogate(c)) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
