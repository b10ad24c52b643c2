// Stand-in for the KJFrame library class HttpConfig, written from this project's callers.
package org.kymjs.kjframe.http;

/**
 * KJHttp 的设置。
 */
public class HttpConfig {
	/** 磁盘缓存目录（本替身只在内存里缓存，此值只被记下） */
	public static String CACHEPATH;

	/** 一个已存的应答可被复用多少秒；0 表示从不复用（调用处的注释：60 * 5 即“缓存5分钟”） */
	public int cacheTime = 0;

	/** 访问网络失败时，改用已存的应答（不论新旧） */
	public boolean useDelayCache = false;
}
