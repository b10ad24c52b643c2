// Stand-in for the KJFrame library class HttpCallBack, written from this project's callers.
package org.kymjs.kjframe.http;

import java.nio.charset.Charset;

/**
 * KJHttp 的回调，全部在主线程调用。成功时先调 onSuccess(byte[])，它默认按 UTF-8 解码后调 onSuccess(String)；
 * 成功或失败之后总是调 onFinish()。
 */
public abstract class HttpCallBack {

	/** 应答的原始字节（下载时为 null，文件已写好） */
	public void onSuccess(byte[] t) {
		onSuccess(t == null ? null : new String(t, Charset.forName("UTF-8")));
	}

	public void onSuccess(String t) {
	}

	/** errorNo：HTTP 状态码，网络错误时为 -1 */
	public void onFailure(int errorNo, String strMsg) {
	}

	public void onFinish() {
	}

	/** 下载进度；count 总是大于 0 */
	public void onLoading(long count, long current) {
	}
}
