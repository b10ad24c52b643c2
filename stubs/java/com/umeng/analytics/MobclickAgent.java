/*
 * Stand-in for Umeng analytics (com.umeng.analytics), an online statistics service not usable
 * here. Written from this project's callers only.
 */
package com.umeng.analytics;

/**
 * Records nothing.
 */
public class MobclickAgent {
	public static void onProfileSignIn(String userId) {
	}

	public static void onProfileSignOff() {
	}
}
