/*
 * Each getDialog call builds and shows a new dialog and overwrites the dialog and textView fields.
 * setText and the OK button therefore act on the most recent dialog only.
 */
package com.pc.tianyu.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pc.tianyu.R;

/**
 * 获得绩点的提示框（"恭喜你获得N个绩点"）：getDialog 显示对话框，setText 设置提示文字；点"确定"或框外关闭。
 */
public class DialogOnClick {

	private Dialog dialog;
	private TextView textView;

	public Dialog getDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.util_dialog_onclick, null);
		textView = view.findViewById(R.id.util_dialog_onclick_text);
		dialog = new Dialog(context, R.style.Dialog);
		dialog.setContentView(view);
		// Tapping outside closes the dialog, just as the OK button does.
		dialog.setCanceledOnTouchOutside(true);
		view.findViewById(R.id.util_dialog_onclick_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}

	/** 在 getDialog 之后调用 */
	public void setText(String text) {
		textView.setText(text);
	}
}
