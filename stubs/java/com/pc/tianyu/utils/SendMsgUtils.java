package com.pc.tianyu.utils;

import android.util.Log;

/**
 * 短信网关的替身：这里连不上应用的短信网关，sendMsg 只把短信写进日志（tag "SendMsgUtils"）并返回
 * "0"（已发送）。短信里的验证码仍由调用方存在 CacheManager 里。
 */
public class SendMsgUtils {

	private static final String TAG = "SendMsgUtils";

	/**
	 * 同步调用（在工作线程里调用）
	 * @return "0" 表示发送成功
	 */
	public static String sendMsg(String mobile, String content) {
		Log.i(TAG, "SMS to " + mobile + ": " + content);
		return "0";
	}
}
