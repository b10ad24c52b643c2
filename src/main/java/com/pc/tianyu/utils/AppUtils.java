package com.pc.tianyu.utils;

import android.content.Context;
import android.content.pm.PackageManager;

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
			JSONObject obj = new JSONObject(json);
			return obj.has("versionName") ? obj.getString("versionName") : null;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * @return true 表示服务器的 versionCode 大于已安装的版本（有新版本）；JSON 无法解析或没有
	 *         versionCode 时返回 false
	 */
	public static boolean checkVersion(Context context, String json) {
		int serverCode;
		try {
			serverCode = new JSONObject(json).getInt("versionCode");
		} catch (JSONException e) {
			return false;
		}
		return serverCode > getInstalledVersionCode(context);
	}

	/** 已安装包的 versionCode；取不到（或为 0）时用 BuildConfig.VERSION_CODE */
	private static int getInstalledVersionCode(Context context) {
		try {
			int code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			if (code > 0) {
				return code;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// 用下面的默认值
		}
		return BuildConfig.VERSION_CODE;
	}

	/**
	 * 删除文件；目录连同其中所有内容一起删除
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 取出字符串中的所有数字，如 "1000绩点" 得 "1000"；null 得 ""
	 */
	public static String getStringNum(String str) {
		if (str == null) {
			return "";
		}
		return str.replaceAll("[^0-9]", "");
	}
}
