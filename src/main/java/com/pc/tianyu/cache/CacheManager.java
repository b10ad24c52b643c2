/*
 * Keeps one static HashMap of Cache entries, and every method is synchronized on the class, so
 * reads and writes run one at a time. Expiry is checked lazily in getCacheInfo and never by a
 * timer.
 */
package com.pc.tianyu.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内的键值缓存，可设有效时间（如 5 分钟有效的短信验证码）。可在多个线程里使用。
 */
public class CacheManager {

	private static final Map<String, Cache> caches = new HashMap<String, Cache>();

	/**
	 * @param timeOutMillis 有效时间（毫秒），从现在算起
	 * @param expired true 表示过了有效时间就失效，false 表示一直有效
	 */
	public static synchronized void putCacheInfo(String key, Object value, long timeOutMillis,
			boolean expired) {
		// Example: timeOutMillis 300000 at time T stores an expiry of T+300000. Putting the same
		// key again replaces the entry and restarts the clock.
		caches.put(key, new Cache(value, System.currentTimeMillis() + timeOutMillis, expired));
	}

	/**
	 * @return 没有这一项时返回 null；已过期时返回值为 null 的 Cache
	 */
	public static synchronized Cache getCacheInfo(String key) {
		Cache cache = caches.get(key);
		if (cache != null && cache.isTimedOut(System.currentTimeMillis())) {
			// The expired entry stays in the map with a null value until clearOnly removes it or a
			// put replaces it.
			cache.clearValue();
		}
		return cache;
	}

	/** 删除一项 */
	public static synchronized void clearOnly(String key) {
		caches.remove(key);
	}
}
