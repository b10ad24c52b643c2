package com.pc.tianyu.utils;

import android.util.Log;

/**
 * 发送短信。
 * Stand-in: the app's SMS gateway cannot be reached here, so sendMsg only writes the message to
 * the log (tag "SendMsgUtils") and answers "0" (sent). The code it carries stays in CacheManager,
 * where the caller put it.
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
