/*
 * Single-field reply holder; the code is stored under the key date.
 */
package com.pc.tianyu.domain;

/**
 * 发送验证码的回复：短信验证码在 date 键里。
 */
public class VerifyCode {
	private String date;

	public String getDate() {
		return date;
	}
}
