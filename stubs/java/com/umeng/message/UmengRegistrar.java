/*
 * Stand-in for Umeng push (com.umeng.message), an online push service not usable here. Written
 * from this project's callers only.
 */
package com.umeng.message;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Gives this install's device token: made once, then kept in the app's SharedPreferences.
 */
public class UmengRegistrar {
	private static final String PREFS = "umeng_registrar";
	private static final String KEY = "registration_id";

	public static String getRegistrationId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = sp.getString(KEY, null);
		if (id == null) {
			// A local random id, whereas the SDK's token is issued by Umeng's servers.
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY, id).commit();
		}
		return id;
	}
}
