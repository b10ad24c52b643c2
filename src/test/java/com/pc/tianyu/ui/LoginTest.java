/*
 * Robolectric tests of the login screen, run against the stub server. open() builds Login, fills
 * the account and password fields and taps the button. Each test then checks the toast, the saved
 * login flag, whether the screen is finishing, or the store. Server answers arrive asynchronously,
 * so tests wait for a toast or for finishing before asserting.
 */
package com.pc.tianyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.pc.tianyu.AppTest;
import com.pc.tianyu.R;
import com.pc.tianyu.utils.SharedPreferencesUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import android.app.Activity;
import android.content.Intent;
import com.umeng.message.UmengRegistrar;
import org.robolectric.Shadows;

public class LoginTest extends AppTest {

	private Login open(String uid, String pwd) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_uid)).setText(uid);
		((EditText) login.findViewById(R.id.login_et_pwd)).setText(pwd);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		Login login = open("13800000001", "nope");
		// Any toast is awaited first; its text must then be the server's own message.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertFalse(login.isFinishing());
		assertFalse((Boolean) SharedPreferencesUtils.getParam(login, "isLogin", false));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFieldShowsWarning() throws Exception {
		Login login = open("", "123456");
		// The empty-field warning needs no server round trip, so it is checked without waiting.
		assertEquals(login.getString(R.string.account_not_empty), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneLoginSendsThePushToken() throws Exception {
		final Login login = open("13800000001", "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		// After a successful phone login, the store's user must hold this device's push
		// registration id.
		assertEquals(UmengRegistrar.getRegistrationId(login), store.userByTel("13800000001").deviceTokens);
	}

	@Test
	public void aResultWithoutTextLeavesTheScreenOpen() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_forget_pwd).performClick();
		// The forgotten-password button starts another activity, and its result is fed back to
		// Login below.
		Intent started = Shadows.shadowOf(login).getNextStartedActivity();
		// as the sign-in services' screens answer: no "result" text
		Shadows.shadowOf(login).receiveResult(started, Activity.RESULT_OK, new Intent());
		assertFalse(login.isFinishing());
	}
}
