/*
 * Walks every tag match in order and copies the text between matches, so the output keeps the
 * original order. A recognised tag becomes the emoji characters with an ImageSpan over them;
 * anything else stays as written.
 */
package com.pc.tianyu.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.pc.tianyu.domain.Emoji;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把 EmojiHandler.format 生成的 &lt;img src="资源名"&gt; 还原成表情字符，并在字符上盖一个显示表情图片的
 * ImageSpan。这样编辑框里显示图片，getText() 取到的仍是表情字符。
 */
public class EmojiParser {

	/**
	 * Allows optional whitespace and a self-closing slash, so both <img src="emoji_1f600"> and
	 * <img src="emoji_1f600" /> match; group 1 is the resource name.
	 */
	private static final Pattern IMG_TAG = Pattern.compile("<img src=\"([A-Za-z0-9_]+)\"\\s*/?>");

	/**
	 * 不认识的标签、没有图片资源的表情原样保留
	 */
	public static CharSequence parseText(Context context, String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		Matcher m = IMG_TAG.matcher(text);
		int last = 0;
		while (m.find()) {
			builder.append(text, last, m.start());
			last = m.end();
			Emoji emoji = EmojiHandler.findByResName(m.group(1));
			// getIdentifier returns 0 when no drawable has that name, so a table entry without a
			// drawable falls back to the raw tag, like an unknown name.
			int resId = emoji == null ? 0
					: context.getResources().getIdentifier(emoji.getResName(), "drawable",
							context.getPackageName());
			if (resId == 0) {
				builder.append(m.group());
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			// Drawn at half the intrinsic size, so a 64x64 drawable shows as 32x32.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
			int start = builder.length();
			builder.append(emoji.getText());
			// EXCLUSIVE_EXCLUSIVE keeps text typed just before or after the emoji out of the image
			// span.
			builder.setSpan(new ImageSpan(drawable), start, builder.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Appends whatever follows the last tag, or the whole text when there was no tag.
		builder.append(text, last, text.length());
		return builder;
	}
}
