/*
 * Holds a user who logged in through a third party. Unlike UserInfo the id is a String, so code
 * that sends userId must branch on the login type, as SendMsgActivity does. userAge is an Integer
 * and may be null.
 */
package com.pc.tianyu.domain;

import java.io.Serializable;

/**
 * QQ/微信登录的用户（thirdLogin 返回的 data），id 是字符串。
 * 存在 SharedPreferences 的 "thirdInfo" 里。
 */
public class ThirdInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String userName;
	private String userNick;
	private String userSex;
	private Integer userAge;
	private String userSign;
	private String userImg;

	public String getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserNick() {
		return userNick;
	}

	public String getUserSex() {
		return userSex;
	}

	public Integer getUserAge() {
		return userAge;
	}

	public String getUserSign() {
		return userSign;
	}

	public String getUserImg() {
		return userImg;
	}
}
