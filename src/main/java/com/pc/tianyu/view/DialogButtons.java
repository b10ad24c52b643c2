package com.pc.tianyu.view;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * 本包几个对话框 Builder 共用：按文字显示按钮并把点击转给 DialogInterface.OnClickListener；
 * 没有文字的按钮隐藏。
 */
class DialogButtons {

	static void bind(final DialogInterface dialog, TextView button, String text,
			final DialogInterface.OnClickListener listener, final int which) {
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(dialog, which);
				} else {
					dialog.dismiss();
				}
			}
		});
	}
}
