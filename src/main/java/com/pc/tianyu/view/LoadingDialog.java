/*
 * Progress dialog made only through createDialog, which applies the shared Dialog theme and the
 * loading layout; the caller shows and dismisses it.
 */
package com.pc.tianyu.view;

import android.app.Dialog;
import android.content.Context;

import com.pc.tianyu.R;

/**
 * 请求进行中时显示的转圈对话框。
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LoadingDialog createDialog(Context context) {
		LoadingDialog dialog = new LoadingDialog(context, R.style.Dialog);
		dialog.setContentView(R.layout.view_loading_dialog);
		return dialog;
	}
}
