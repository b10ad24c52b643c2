/*
 * Edit field that runs displayed text through EmojiHandler.format and then EmojiParser.parseText,
 * and keeps the raw appended text for later retrieval.
 */
package com.pc.tianyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.pc.tianyu.utils.EmojiHandler;
import com.pc.tianyu.utils.EmojiParser;

public class EmojiEditText extends EditText {

	private StringBuffer sourceText;

	public EmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		sourceText = new StringBuffer();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null text is not replaced here, so text must be non-null.
		CharSequence charSequence = EmojiHandler.format(text.toString());
		charSequence = EmojiParser.parseText(getContext(),
				charSequence.toString());
		super.setText(charSequence, type);
	}

	@Override
	public void append(CharSequence text, int start, int end) {
		// Stores the whole raw text before conversion, ignoring start and end. setText never
		// writes here, so getSourceText returns only appended text.
		sourceText.append(text);
		CharSequence charSequence = EmojiHandler.format(text.toString());
		charSequence = EmojiParser.parseText(getContext(),
				charSequence.toString());
		// The end is the converted length, because conversion can change the length.
		super.append(charSequence, start, charSequence.length());
	}

	public String getSourceText() {
		return sourceText.toString();
	}
}
