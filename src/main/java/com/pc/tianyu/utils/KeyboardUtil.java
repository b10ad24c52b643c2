/*
 * Focuses a view and asks the input method to show the soft keyboard for it.
 */
package com.pc.tianyu.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

	/** 让 view 取得焦点并弹出软键盘 */
	public static void showSoftKeyboard(Context context, View view) {
		// The view takes focus first because the input method attaches to the focused view.
		// SHOW_IMPLICIT marks the request as not explicitly made by the user.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
