// Stand-in for the KJFrame library class StringUtils, written from this project's callers.
package org.kymjs.kjframe.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串与时间工具。
 */
public class StringUtils {

	/** null 或 "" 时为 true */
	public static boolean isEmpty(String s) {
		// Only null and "" count as empty in this stub, while KJFrame's StringUtils.isEmpty also
		// returns true for a string made only of spaces, tabs, carriage returns and newlines.
		return s == null || s.length() == 0;
	}

	/** 解析为整数，不能解析时返回 def */
	public static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** 按 pattern（如 "HH"）格式化的当前时间 */
	public static String getDataTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	/**
	 * 把 "yyyy-MM-dd HH:mm:ss" 的时间写成离现在多久：刚刚、N分钟前、N小时前（当天）、昨天、N天前（一周内），
	 * 更早或将来的为 "yyyy-MM-dd"。不能解析时原样返回（null 返回 ""）。
	 */
	public static String friendlyTime(String time) {
		if (time == null) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time);
		} catch (ParseException e) {
			return time;
		}
		long now = System.currentTimeMillis();
		int days = (int) ((startOfDay(now) - startOfDay(date.getTime())) / (24 * 3600 * 1000L));
		if (days == 0) {
			long minutes = (now - date.getTime()) / 60000;
			if (minutes < 1) {
				return "刚刚";
			}
			return minutes < 60 ? minutes + "分钟前" : minutes / 60 + "小时前";
		}
		if (days == 1) {
			return "昨天";
		}
		if (days > 1 && days < 7) {
			return days + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}

	private static long startOfDay(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
