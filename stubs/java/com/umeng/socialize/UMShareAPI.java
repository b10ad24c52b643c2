/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which is an online share/sign-in service
 * not usable here. Written from this project's callers only.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Sign-in through QQ / WeChat. There is no QQ or WeChat here, so the signed-in user's profile is
 * given in a system property per platform:
 * <ul>
 * <li>{@code umeng.profile.qq} for QQ, keys {@code screen_name}, {@code gender} (e.g. 男),
 * {@code profile_image_url};</li>
 * <li>{@code umeng.profile.wx} for WeChat, keys {@code uid}, {@code nickname}, {@code sex}
 * ("1" is male, anything else female), {@code headimgurl}.</li>
 * </ul>
 * (other platforms: {@code umeng.profile.} + the lower-case platform name). The value is a list of
 * {@code key=value} pairs separated by {@code ;}, e.g.
 * {@code -Dumeng.profile.qq="screen_name=小鱼;gender=男;profile_image_url=http://x/a.png"}.
 * doOauthVerify and getPlatformInfo both answer onComplete with that map; with no property (or an
 * empty one) they answer onError. Answers come on the main thread.
 */
public class UMShareAPI {
	private static final int ACTION_AUTH = 0;
	private static final int ACTION_GET_PROFILE = 2;
	private static final UMShareAPI INSTANCE = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, ACTION_AUTH, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, ACTION_GET_PROFILE, listener);
	}

	/** No other app is started, so there is no result to take. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
		final String property = "umeng.profile."
				+ (platform == SHARE_MEDIA.WEIXIN ? "wx" : platform.name().toLowerCase(Locale.ROOT));
		final Map<String, String> profile = parse(System.getProperty(property));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (profile.isEmpty()) {
					listener.onError(platform, action, new IllegalStateException("no profile set in " + property));
				} else {
					listener.onComplete(platform, action, new HashMap<String, String>(profile));
				}
			}
		});
	}

	/** "k1=v1;k2=v2" to a map; a value may itself hold '='. */
	private static Map<String, String> parse(String value) {
		Map<String, String> map = new HashMap<String, String>();
		if (value == null) {
			return map;
		}
		for (String pair : value.split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		return map;
	}
}
