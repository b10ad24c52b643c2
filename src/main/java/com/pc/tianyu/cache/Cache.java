/*
 * Holds one cached value with an absolute expiry time in milliseconds. CacheManager calls
 * isTimedOut and then clears the value in place instead of removing the entry.
 */
package com.pc.tianyu.cache;

/**
 * 内存缓存的一项：值、到期时刻（毫秒时间戳）和是否会过期。
 */
public class Cache {

	private Object value;
	private final long timeOut;
	private final boolean expired;

	/**
	 * @param timeOut 到期时刻（System.currentTimeMillis 的时间）
	 * @param expired true 表示到期后失效
	 */
	public Cache(Object value, long timeOut, boolean expired) {
		this.value = value;
		this.timeOut = timeOut;
		this.expired = expired;
	}

	/** @return 值；已过期时为 null */
	public Object getValue() {
		return value;
	}

	/** 会过期且已到期 */
	boolean isTimedOut(long now) {
		// The comparison is strict, so at now == timeOut the entry is still valid.
		return expired && now > timeOut;
	}

	void clearValue() {
		value = null;
	}
}
