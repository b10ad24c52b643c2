/*
 * Reply holder whose data is a primitive int, so a missing value reads as 0.
 */
package com.pc.tianyu.domain;

/**
 * 只带一个整数 data 的回复（余额、绩点），message 是给用户看的提示。
 */
public class Entity {
	private String message;
	private int data;

	public String getMessage() {
		return message;
	}

	public int getData() {
		return data;
	}
}
