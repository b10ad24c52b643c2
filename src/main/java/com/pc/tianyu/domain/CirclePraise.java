/*
 * Holds only the isPraise string from the praise reply; no other field is read.
 */
package com.pc.tianyu.domain;

/**
 * 点赞/取消点赞的结果：isPraise 等于 "OK" 表示现在是已赞。
 */
public class CirclePraise {
	private String isPraise;

	public String getIsPraise() {
		return isPraise;
	}
}
