/*
 * Three-button chooser dialog made through its Builder. The setters store each button's text and
 * listener. create inflates the layout, applies the shared Dialog theme and binds all three
 * buttons through DialogButtons. The buttons do not close the dialog, so their listeners must
 * dismiss it.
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
 * 底部选图来源框：相册/图库、拍照、取消。
 */
public class SetHeadImgDialog extends Dialog {

	public SetHeadImgDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Every setter returns this, so the three setters can be chained before create.
	 */
	public static class Builder {
		private Context context;
		private String positiveButtonText;
		private String takepicButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener takepicButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/** 相册/图库 */
		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/** 拍照 */
		public Builder setTakepicButton(String text, DialogInterface.OnClickListener listener) {
			this.takepicButtonText = text;
			this.takepicButtonClickListener = listener;
			return this;
		}

		/** 取消 */
		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public SetHeadImgDialog create() {
			// A new dialog and layout are built on every create call, so one builder can make
			// several dialogs.
			final SetHeadImgDialog dialog = new SetHeadImgDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.view_set_head_img_dialog, null);
			dialog.setContentView(layout);
			// Gallery gets BUTTON_POSITIVE, photo gets BUTTON_NEUTRAL and cancel gets
			// BUTTON_NEGATIVE, so one listener can switch on which.
			DialogButtons.bind(dialog, (Button) layout.findViewById(R.id.set_head_img_gallery),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			DialogButtons.bind(dialog, (Button) layout.findViewById(R.id.set_head_img_takepic),
					takepicButtonText, takepicButtonClickListener, DialogInterface.BUTTON_NEUTRAL);
			DialogButtons.bind(dialog, (Button) layout.findViewById(R.id.set_head_img_cancel),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}
	}
}
