/*
 * Three login kinds, TEl, QQ and WX, each with its own constant body.
 */
package com.pc.tianyu.domain;

public enum LoginType {
   TEl{String tel;}, QQ {String qq;}, WX{String wx;};
	

	private LoginType() {

	}

}
