/*
 * Table of the eight supported emoji and the text-to-tag half of the conversion; EmojiParser uses
 * findByResName for the reverse.
 */
package com.pc.tianyu.utils;

import com.pc.tianyu.domain.Emoji;

/**
 * 表情转换：把文字中的表情字符换成 &lt;img src="资源名"&gt;，资源名是 R.drawable 里的图片名
 * （EmojiTextView 用 Html.fromHtml 显示，EmojiEditText 再交给 EmojiParser）。
 */
public class EmojiHandler {

	/** 支持的表情：图片资源名 "emoji_" + 码点（小写十六进制），和表情字符 */
	static final Emoji[] EMOJIS = { emoji(0x1F600), emoji(0x1F602), emoji(0x1F60A), emoji(0x1F60D),
			emoji(0x1F621), emoji(0x1F622), emoji(0x1F44D), emoji(0x2764) };

	private static Emoji emoji(int codePoint) {
		// 0x1F600 gives resource name "emoji_1f600" and a two-char surrogate pair, while 0x2764
		// gives "emoji_2764" and a single char.
		return new Emoji("emoji_" + Integer.toHexString(codePoint), new String(Character.toChars(codePoint)));
	}

	/** 资源名对应的表情；没有时返回 null */
	static Emoji findByResName(String resName) {
		for (Emoji emoji : EMOJIS) {
			if (emoji.getResName().equals(resName)) {
				return emoji;
			}
		}
		return null;
	}

	/**
	 * 表中的每个表情字符换成 &lt;img src="资源名"&gt;，其它文字不变
	 */
	public static CharSequence format(String text) {
		String result = text;
		for (Emoji emoji : EMOJIS) {
			// Each table entry is replaced everywhere in turn, and text without any table emoji
			// comes back unchanged.
			result = result.replace(emoji.getText(), "<img src=\"" + emoji.getResName() + "\">");
		}
		return result;
	}
}
