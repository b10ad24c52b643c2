/*
 * Wires one dialog button: it sets the text and forwards taps to the listener with the dialog and
 * a which code, so the caller decides whether to dismiss.
 */
package com.pc.tianyu.view;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * 本包几个对话框 Builder 共用：给按钮设文字，并把点击转给 DialogInterface.OnClickListener。
 */
class DialogButtons {

	static void bind(final DialogInterface dialog, TextView button, String text,
			final DialogInterface.OnClickListener listener, final int which) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(dialog, which);
			}
		});
	}
}
