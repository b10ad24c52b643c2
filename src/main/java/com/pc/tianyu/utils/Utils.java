/*
 * Holds a shortcut that shows an input bar with its keyboard, and a random pick from an ad list
 * that uses one shared Random.
 */
package com.pc.tianyu.utils;

import android.view.View;
import android.widget.EditText;

import com.pc.tianyu.domain.Ad;

import java.util.List;
import java.util.Random;

public class Utils {

	private static final Random RANDOM = new Random();

	/**
	 * 显示输入栏，让输入框取得焦点并弹出软键盘
	 */
	public static void showKeyword(EditText editText, View inputBar) {
		inputBar.setVisibility(View.VISIBLE);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		KeyboardUtil.showSoftKeyboard(editText.getContext(), editText);
	}

	/**
	 * @return 随机取一个广告；列表为 null 或空时返回 null
	 */
	public static Ad getRomAdId(List<Ad> ads) {
		if (ads == null || ads.isEmpty()) {
			return null;
		}
		// nextInt(size) returns a value from 0 to size-1, so each ad is equally likely.
		return ads.get(RANDOM.nextInt(ads.size()));
	}
}
