/*
 * Holder for one participant that cannot be changed; point is a primitive int, so a missing value
 * reads as 0 rather than null.
 */
package com.pc.tianyu.domain;

/**
 * 参与众筹的人。
 */
public class JoinPerson {
	private String userImg;
	private String userNick;
	private String userName;
	private int point;

	public String getUserImg() {
		return userImg;
	}

	public String getUserNick() {
		return userNick;
	}

	public String getUserName() {
		return userName;
	}

	public int getPoint() {
		return point;
	}
}
