/*
 * Plain holder of one popup entry's text and icon, which TitlePopup reads directly each time it
 * builds its row.
 */
package com.pc.tianyu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 弹窗(TitlePopup)中的一项：一个图标和一段文字，如“赞”“评论”。
 */
public class ActionItem {
	/** 显示的文字，setItemTv 可改写 */
	public CharSequence mTitle;
	/** 文字左边的图标 */
	public Drawable mDrawable;

	public ActionItem(Context context, String title, int drawableId) {
		this.mTitle = title;
		// The icon is loaded once here from the given resource id.
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}

	/** 改写显示的文字，下次弹出时生效 */
	public void setItemTv(String text) {
		this.mTitle = text;
	}

	public String getItemTv() {
		return mTitle.toString();
	}
}
