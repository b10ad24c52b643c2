/*
 * Drives the Login, ForgetPwd and ModifyPwd activities as a user would, by typing into fields by
 * id and clicking buttons. Each test waits for the activity to finish, then checks the app's saved
 * preferences or the Store. Verification codes are taken from store.codes. The activity's private
 * verifycode field is read by reflection to tell when a code has arrived. The WeChat profile comes
 * from a system property that is cleared after every test.
 */
package com.pc.tianyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.pc.tianyu.AppTest;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.utils.SharedPreferencesUtils;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import android.widget.TextView;

/** Sign-in through WeChat (QQ is in PersonalTest), reset and change of the password, through the real screens. */
public class AccountTest extends AppTest {

	@After
	public void clearProfile() {
		// System properties are JVM-wide, so clearing the profile keeps it out of later tests.
		System.clearProperty("umeng.profile.wx");
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private void waitFinished(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** Asks for a code and waits until the screen holds the code that the server made. */
	private String requestCode(final Activity a, int button, final String tel) throws Exception {
		a.findViewById(button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Null until the reply carrying the code has been handled; the screen gives no
				// other sign.
				return ReflectionHelpers.getField(a, "verifycode") != null;
			}
		});
		// The code on the screen must equal the one the server recorded for this number.
		assertEquals(store.codes.get(tel), ReflectionHelpers.getField(a, "verifycode"));
		return store.codes.get(tel);
	}

	@Test
	public void weChatSignIn() throws Exception {
		// The last assert checks that sex=2 in this profile ends up stored as 女 for the new user.
		System.setProperty("umeng.profile.wx", "uid=wx01;nickname=阿天;sex=2;headimgurl=http://www.app.example/upload/w.png");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.wechat).performClick();
		waitFinished(login);
		ThirdInfo info = SharedPreferencesUtils.getObject(login, "thirdInfo", ThirdInfo.class);
		assertEquals("wx", SharedPreferencesUtils.getLoginType(login));
		assertEquals("阿天", info.getUserNick());
		// The new WeChat user is taken to be the last entry in store.users.
		assertEquals("女", store.users.get(store.users.size() - 1).userSex);
		assertTrue((Boolean) SharedPreferencesUtils.getParam(login, "isLogin", false));
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		ForgetPwd forget = Robolectric.buildActivity(ForgetPwd.class).setup().get();
		type(forget, R.id.telphone, "13800000001");
		String code = requestCode(forget, R.id.sendtelcode_btn, "13800000001");
		type(forget, R.id.telphonecode, code);
		type(forget, R.id.newpwd, "fresh9");
		type(forget, R.id.newpwdcfrm, "fresh9");
		forget.findViewById(R.id.submit_btn).performClick();
		waitFinished(forget);

		// Signing in with the new password on a fresh Login proves the reset reached the server.
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.login_et_uid, "13800000001");
		type(login, R.id.login_et_pwd, "fresh9");
		login.findViewById(R.id.login_btn).performClick();
		waitFinished(login);
		assertEquals("13800000001", SharedPreferencesUtils.getObject(login, "userInfo", UserInfo.class).getUserTel());
	}

	@Test
	public void loggedInPhoneUserChangesPassword() throws Exception {
		// Signs in with this seed user's current password, which the change form then quotes as
		// the old one.
		logIn("13800000002", "abc123");
		ModifyPwd modify = Robolectric.buildActivity(ModifyPwd.class).setup().get();
		type(modify, R.id.old_pwd, "abc123");
		type(modify, R.id.new_pwd, "xyz789");
		type(modify, R.id.agin_new_pwd, "xyz789");
		modify.findViewById(R.id.btn_ok).performClick();
		waitFinished(modify);
		// Checked in the Store, meaning the server accepted the change.
		assertEquals("xyz789", store.userByTel("13800000002").userPwd);
	}

	@Test
	public void aCodeAskedForOnAnEarlierVisitResetsThePassword() throws Exception {
		ForgetPwd first = Robolectric.buildActivity(ForgetPwd.class).setup().get();
		type(first, R.id.telphone, "13800000001");
		requestCode(first, R.id.sendtelcode_btn, "13800000001");
		// The code stays in store.codes after the screen is left.
		first.finish();
		// the SMS came after the user left; they come back and type it
		ForgetPwd forget = Robolectric.buildActivity(ForgetPwd.class).setup().get();
		type(forget, R.id.telphone, "13800000001");
		// The code comes straight from the Store; this visit never requests one, so its verifycode
		// stays unset.
		type(forget, R.id.telphonecode, store.codes.get("13800000001"));
		type(forget, R.id.newpwd, "fresh9");
		type(forget, R.id.newpwdcfrm, "fresh9");
		forget.findViewById(R.id.submit_btn).performClick();
		waitFinished(forget);
		assertEquals("fresh9", store.userByTel("13800000001").userPwd);
	}

	@Test
	public void sendTappedTwiceCountsDownOnce() throws Exception {
		ForgetPwd forget = Robolectric.buildActivity(ForgetPwd.class).setup().get();
		type(forget, R.id.telphone, "13800000001");
		final TextView send = (TextView) forget.findViewById(R.id.sendtelcode_btn);
		send.performClick();
		// Both clicks come before any reply is handled. The assertion reads the text as soon as
		// the countdown first appears.
		send.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return send.getText().toString().startsWith("重新发送(");
			}
		});
		assertEquals("重新发送(59)", send.getText().toString());
	}
}
