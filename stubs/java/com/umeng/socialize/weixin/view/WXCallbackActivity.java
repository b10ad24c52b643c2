/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which is an online share/sign-in service
 * not usable here. Written from this project's callers only.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * The screen the WeChat client returns to; the app's wxapi.WXEntryActivity extends it.
 * With no WeChat client here it is a plain Activity.
 */
public class WXCallbackActivity extends Activity {
}
