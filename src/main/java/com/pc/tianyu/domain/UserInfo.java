/*
 * Holds the phone-login user, including wallet and bank fields. id is an Integer, and
 * SendMsgActivity unboxes it with intValue, so it must be non-null when posting. Only userName,
 * userImg and userMoney have setters, so screens can update the stored copy after an edit or a
 * wallet change without parsing again. serialVersionUID is fixed at 1 because the object is
 * serialized.
 */
package com.pc.tianyu.domain;

import java.io.Serializable;

/**
 * 手机号登录的用户（登录、修改资料、钱包返回的 data）。
 * 存在 SharedPreferences 的 "userInfo" 里，也放进 Bundle，所以可序列化。
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String userName;
	private String userNick;
	private String userSex;
	private Integer userAge;
	private String userSign;
	private String userImg;
	private String userTel;
	/**
	 * userMoney is a string, not a number, so it must be parsed before any arithmetic.
	 */
	private String userMoney;
	private String moneyPwd;
	private String bankUser;
	private String bankName;
	private String bankNo;

	public Integer getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getUserTel() {
		return userTel;
	}

	public String getUserMoney() {
		return userMoney;
	}

	public void setUserMoney(String userMoney) {
		this.userMoney = userMoney;
	}

	public String getMoneyPwd() {
		return moneyPwd;
	}

	public String getBankUser() {
		return bankUser;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankNo() {
		return bankNo;
	}
}
