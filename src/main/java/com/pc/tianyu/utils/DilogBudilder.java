/*
 * Wraps one Dialog using the app's Dialog style. The setters return this so calls chain, and the
 * window setters change the dialog's window directly, so they can be called before show.
 */
package com.pc.tianyu.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pc.tianyu.R;

/**
 * 自定义内容的对话框（链式设置），如底部弹出、宽度铺满的支持对话框。
 */
public class DilogBudilder {

	private final Dialog dialog;

	public DilogBudilder(Context context) {
		dialog = new Dialog(context, R.style.Dialog);
	}

	public DilogBudilder setContentView(View view) {
		dialog.setContentView(view);
		return this;
	}

	/** 宽度铺满屏幕，高度随内容 */
	public DilogBudilder setWidthMatchParent() {
		Window window = dialog.getWindow();
		// The decor view's padding is cleared because the default window background adds insets
		// that would keep a MATCH_PARENT width from reaching the screen edges.
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	/** 对话框在屏幕上的位置，如 Gravity.BOTTOM */
	public DilogBudilder setGravity(int gravity) {
		dialog.getWindow().setGravity(gravity);
		return this;
	}

	/** 进出动画样式 */
	public DilogBudilder setAnimStyle(int animStyle) {
		// Takes a style resource that defines window animations, not an animation resource.
		dialog.getWindow().setWindowAnimations(animStyle);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
