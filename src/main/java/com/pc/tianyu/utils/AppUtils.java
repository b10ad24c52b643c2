/*
 * Small helpers. Two of them read fields from the server's version JSON and return null or false
 * when it cannot be parsed; the others delete a file and extract digits.
 */
package com.pc.tianyu.utils;

import android.content.Context;

import com.pc.tianyu.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 版本检查、文件删除等小工具。
 * 服务器版本文件格式：{"versionCode":20,"versionName":"2.2.0","url":"..."}
 */
public class AppUtils {

	/**
	 * @return 服务器版本文件里的 versionName；JSON 无法解析或没有该字段时返回 null
	 */
	public static String getVersionName(Context context, String json) {
		try {
			return new JSONObject(json).getString("versionName");
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * @return true 表示服务器的 versionCode 大于本应用的 BuildConfig.VERSION_CODE（有新版本）；
	 *         JSON 无法解析或没有 versionCode 时返回 false
	 */
	public static boolean checkVersion(Context context, String json) {
		int serverCode;
		try {
			serverCode = new JSONObject(json).getInt("versionCode");
		} catch (JSONException e) {
			return false;
		}
		// The comparison is strictly greater, so a server code equal to VERSION_CODE, such as 20
		// against 20, reports no update.
		return serverCode > BuildConfig.VERSION_CODE;
	}

	/**
	 * 删除一个文件（调用方已确认它存在且不是目录）
	 */
	public static void deleteFile(File file) {
		file.delete();
	}

	/**
	 * 取出字符串中的所有数字，如 "1000绩点" 得 "1000"
	 */
	public static String getStringNum(String text) {
		// Every digit is kept and joined in order, so "a1b23" gives "123" and text without digits
		// gives "".
		return text.replaceAll("[^0-9]", "");
	}
}
