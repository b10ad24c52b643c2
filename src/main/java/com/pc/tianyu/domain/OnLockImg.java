/*
 * Single-field holder; given the leading bar, the path itself starts after the first character.
 */
package com.pc.tianyu.domain;

/**
 * 锁屏图片，img 形如 "|path"。
 */
public class OnLockImg {
	private String img;

	public String getImg() {
		return img;
	}
}
