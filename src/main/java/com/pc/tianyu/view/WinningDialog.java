/*
 * Dialog with a title, a message and one button, made through its Builder. The setters only record
 * values. create inflates the layout, fills in the title and message and binds the button through
 * DialogButtons with BUTTON_POSITIVE.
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
 * 中奖提示框：标题、奖品说明和一个按钮。
 */
public class WinningDialog extends Dialog {

	public WinningDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each setter returns the builder for chaining. Nothing appears until the caller shows the
	 * dialog that create returns.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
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

		public WinningDialog create() {
			// Every create call makes a new dialog with the package's shared Dialog theme.
			final WinningDialog dialog = new WinningDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.view_winning_dialog, null);
			dialog.setContentView(layout);
			((TextView) layout.findViewById(R.id.winning_dialog_title)).setText(title);
			((TextView) layout.findViewById(R.id.winning_dialog_message)).setText(message);
			// The button only forwards the click; dismissing is left to its listener.
			DialogButtons.bind(dialog, (Button) layout.findViewById(R.id.winning_dialog_positive),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			return dialog;
		}
	}
}
