/*
 * Package-private contract for a password entry view: get, set and clear the password, choose its
 * type, toggle visibility and listen for changes.
 */
package com.pc.tianyu.view;

interface PasswordView {

	void clearPassword();

	String getPassWord();

	void setPassword(String password);

	void setPasswordType(PasswordType type);

	void setPasswordVisibility(boolean visible);

	void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener listener);

	void togglePasswordVisibility();
}
