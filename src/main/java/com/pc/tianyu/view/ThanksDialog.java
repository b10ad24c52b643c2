/*
 * One-message, one-button dialog made through its Builder. setMessage and setPositiveButton only
 * store values. create inflates the layout, fills in the message and binds the button through
 * DialogButtons.
 */
package com.pc.tianyu.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pc.tianyu.R;

/**
 * 未中奖提示框：一句话（如“谢谢参与”）和一个按钮。
 */
public class ThanksDialog extends Dialog {

	public ThanksDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Values are read only in create, so later setter calls affect only dialogs created
	 * afterwards.
	 */
	public static class Builder {
		private Context context;
		private String message;
		private String positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public ThanksDialog create() {
			// Uses the Dialog theme shared by this package's dialogs.
			final ThanksDialog dialog = new ThanksDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.view_thanks_dialog, null);
			dialog.setContentView(layout);
			((TextView) layout.findViewById(R.id.thanks_dialog_message)).setText(message);
			// The button does not dismiss the dialog by itself; its listener must.
			DialogButtons.bind(dialog, (Button) layout.findViewById(R.id.thanks_dialog_positive),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			return dialog;
		}
	}
}
