/*
 * Reads and writes app settings in one private preferences file, which every method opens through
 * prefs. Plain values go through setParam and getParam. Objects are stored as JSON strings by
 * setObject and read back by getObject. The login type is just one setParam key with a fixed
 * default. Writes use apply, so the in-memory copy changes at once and the disk write follows
 * later.
 */
package com.pc.tianyu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 本地配置（SharedPreferences）。
 * <ul>
 * <li>getParam/setParam：值为 Boolean 或 String，按默认值（或要保存的值）的类型区分；setParam 传 null 删除该项。</li>
 * <li>getObject/setObject：对象以 Gson JSON 字符串保存；没有保存时返回 null。</li>
 * <li>登录类型 "tel"、"qq"、"wx"，默认 "tel"，永不为 null。</li>
 * </ul>
 */
public class SharedPreferencesUtils {

	private static final String FILE_NAME = "tianyu_prefs";
	private static final String KEY_LOGIN_TYPE = "loginType";
	private static final String DEFAULT_LOGIN_TYPE = "tel";
	private static final Gson GSON = new Gson();

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Any value that is not a Boolean is stored as its toString. For example, setParam(ctx, "n",
	 * 5) saves "5", which must then be read back with a String default.
	 */
	public static void setParam(Context context, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, value.toString());
		}
		editor.apply();
	}

	/**
	 * @param defaultObject Boolean 或 String
	 * @return 已存的值；没有保存时返回 defaultObject
	 */
	public static Object getParam(Context context, String key, Object defaultObject) {
		SharedPreferences sp = prefs(context);
		// The default's type picks the getter, so it must match what was stored. Reading a stored
		// String with a Boolean default, or the reverse, fails with ClassCastException.
		if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		}
		return sp.getString(key, (String) defaultObject);
	}

	/** 以 JSON 保存对象 */
	public static void setObject(Context context, String key, Object object) {
		prefs(context).edit().putString(key, GSON.toJson(object)).apply();
	}

	/**
	 * @return 保存的对象；没有保存时返回 null
	 */
	public static <T> T getObject(Context context, String key, Class<T> clazz) {
		String json = prefs(context).getString(key, null);
		return json == null ? null : GSON.fromJson(json, clazz);
	}

	/** @return 登录类型 "tel"、"qq" 或 "wx"；未设置时为 "tel" */
	public static String getLoginType(Context context) {
		return prefs(context).getString(KEY_LOGIN_TYPE, DEFAULT_LOGIN_TYPE);
	}

	/** 保存登录类型；null 恢复为默认 "tel" */
	public static void setLoginType(Context context, String loginType) {
		setParam(context, KEY_LOGIN_TYPE, loginType);
	}
}
