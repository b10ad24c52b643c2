/*
 * Converts HTML to plain text with regular expressions in a fixed order: blocks, comments and tags
 * are removed first, then entities are decoded.
 */
package com.pc.tianyu.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTML 转纯文本（列表里的摘要）
 */
public class Html2Text {

	private static final Pattern SCRIPT_STYLE = Pattern.compile(
			"<(script|style)[^>]*>.*?</\\1\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern COMMENT = Pattern.compile("<!--.*?-->", Pattern.DOTALL);
	private static final Pattern TAG = Pattern.compile("<[^>]*>");
	private static final Pattern NUMERIC_ENTITY = Pattern.compile("&#(x?)([0-9a-fA-F]+);");

	/**
	 * 去掉 script/style 块、注释和所有标签，解码常见实体（&amp;nbsp; &amp;lt; &amp;gt; &amp;quot;
	 * &amp;#39; &amp;amp; 及数字实体），首尾去空白。null 返回 ""。
	 */
	public static String Html2Text(String html) {
		if (html == null) {
			return "";
		}
		// Script and style blocks are removed first so their code is dropped along with the tags.
		// \1 makes the closing tag match the opening name, and the reluctant .*? stops at the
		// first such close.
		String text = SCRIPT_STYLE.matcher(html).replaceAll("");
		text = COMMENT.matcher(text).replaceAll("");
		text = TAG.matcher(text).replaceAll("");
		// Entities are decoded after the tags are stripped, so "&lt;b&gt;" survives as the text
		// "<b>" instead of being removed as a tag.
		text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'");
		Matcher m = NUMERIC_ENTITY.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			int code;
			try {
				// "&#65;" and "&#x41;" both give "A". A decimal form containing hex letters, such
				// as "&#4a;", or a number too large for int fails parsing and is left unchanged.
				code = Integer.parseInt(m.group(2), m.group(1).length() > 0 ? 16 : 10);
			} catch (NumberFormatException e) {
				continue;
			}
			if (!Character.isValidCodePoint(code)) {
				continue;
			}
			// quoteReplacement stops a decoded "$" or "\" from being read as a group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(code))));
		}
		m.appendTail(sb);
		// "&amp;" is decoded last, so "&amp;lt;" ends as "&lt;" rather than "<".
		return sb.toString().replace("&amp;", "&").trim();
	}
}
