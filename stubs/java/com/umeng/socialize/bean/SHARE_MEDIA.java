/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which is an online share/sign-in service
 * not usable here. Written from this project's callers only.
 */
package com.umeng.socialize.bean;

/**
 * The share and sign-in platforms the app names.
 */
public enum SHARE_MEDIA {
	/**
	 * Only five of the SDK's many platforms.
	 */
	QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
