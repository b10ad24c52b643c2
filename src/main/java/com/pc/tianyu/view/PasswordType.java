/*
 * Input modes a password view can be set to through setPasswordType.
 */
package com.pc.tianyu.view;

public enum PasswordType {
	NUMBER, TEXT, TEXTVISIBLE, TEXTWEB
}
