/*
 * Formats a millisecond timestamp as year-month-day hour:minute in the default time zone, using a
 * fresh formatter for every call.
 */
package com.pc.tianyu.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class TimeFormater {

	/**
	 * 毫秒时间戳转成 "yyyy-MM-dd HH:mm"（本地时区）
	 */
	public static String formatTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}
}
