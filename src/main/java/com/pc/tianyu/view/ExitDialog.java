/*
 * Two-button confirmation dialog made through its nested Builder. The setters only store text and
 * listeners, and create inflates the layout and binds both buttons via DialogButtons. Setter calls
 * made after create do not reach a dialog that already exists.
 */
package com.pc.tianyu.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.pc.tianyu.R;

/**
 * 底部确认框（注销帐号、删除等）：一个确认按钮和一个取消按钮。
 */
public class ExitDialog extends Dialog {

	public ExitDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each setter returns the builder, so calls can be chained before create.
	 */
	public static class Builder {
		private Context context;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/** 按钮不会自动关闭对话框，由监听者 dismiss */
		public ExitDialog create() {
			// R.style.Dialog is the theme shared by all the dialogs in this package.
			final ExitDialog dialog = new ExitDialog(context, R.style.Dialog);
			// No parent is given here; the layout is attached only by setContentView.
			View layout = LayoutInflater.from(context).inflate(R.layout.view_exit_dialog, null);
			dialog.setContentView(layout);
			// The which codes BUTTON_POSITIVE and BUTTON_NEGATIVE let one shared listener tell the
			// two buttons apart.
			DialogButtons.bind(dialog, (Button) layout.findViewById(R.id.exit_dialog_positive),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			DialogButtons.bind(dialog, (Button) layout.findViewById(R.id.exit_dialog_negative),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}
	}
}
