/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which is an online share/sign-in service
 * not usable here. Written from this project's callers only.
 */
package com.umeng.socialize.media;

import android.app.Activity;

/**
 * The screen the Weibo client returns to after a share; the app's wxapi.WBShareActivity extends it.
 * With no Weibo client here it is a plain Activity.
 */
public class WBShareCallBackActivity extends Activity {
}
