/*
 * Exercises Main's personal tab under Robolectric: phone and QQ login, registration, logout, the
 * profile page and the avatar, checked against the stub store and SharedPreferencesUtils.
 * personalTab() keeps Main's controller so resume() can pause and resume Main, which refreshes the
 * header after another screen closes. It must run before open(), giveBack() or resume() are used.
 * Started screens are built from their recorded Intents with open(), and giveBack() returns their
 * results to Main and resumes it. A QQ profile is supplied through a system property that is set
 * only while the sign-in tap runs.
 */
package com.pc.tianyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pc.tianyu.AppTest;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.view.TextEditView;
import com.pc.tianyu.view.wheelview.WheelView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store.User;

/** The 个人 tab: its header after login/register, log out, the profile page and the avatar. */
public class PersonalTest extends AppTest {

	/**
	 * Set by personalTab(). resume() and giveBack() use it, so neither works before a tab has been
	 * opened.
	 */
	private ActivityController<Main> mainController;

	/** Main on the 个人 tab. */
	private Main personalTab() {
		mainController = Robolectric.buildActivity(Main.class).setup();
		Main main = mainController.get();
		// bottombar_content3 is the personal tab's button in the bottom bar.
		main.findViewById(R.id.bottombar_content3).performClick();
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitText(final Activity a, final int id, final String want) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return want.equals(text(a, id));
			}
		});
	}

	/** Builds the screen the activity started for a result, as the system would. */
	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		// Checking the class makes a wrong screen fail here, with its name, instead of later at a
		// cast.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands the finished screen's result back to Main, which then comes to the front again. */
	private void giveBack(Main main, Activity done) {
		assertTrue(done.isFinishing());
		// Passes the finished screen's own Intent, result code and data to Main, as the system
		// does when that screen closes.
		Shadows.shadowOf(main).receiveResult(done.getIntent(), Shadows.shadowOf(done).getResultCode(),
				Shadows.shadowOf(done).getResultIntent());
		resume();
	}

	/** Main goes behind another screen and comes back. */
	private void resume() {
		// Pausing then resuming runs Main's onResume. Idling the looper lets the work it posts
		// finish before assertions.
		mainController.pause().resume();
		ShadowLooper.idleMainLooper();
	}

	/** Signs in with QQ on the Login screen, as the user 小鱼. */
	private static void qqSignIn(Login login) throws Exception {
		// Holds the profile the QQ sign-in is expected to return, as key=value pairs split by
		// semicolons. It is cleared in finally, so a failed sign-in does not leave it set for
		// later tests.
		System.setProperty("umeng.profile.qq", "screen_name=小鱼;gender=男;profile_image_url=http://www.app.example/upload/q.png");
		try {
			login.findViewById(R.id.qq).performClick();
			waitFinished(login);
		} finally {
			System.clearProperty("umeng.profile.qq");
		}
	}

	private static void waitFinished(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	@Test
	public void loginFromTheTabFillsTheHeader() throws Exception {
		Main main = personalTab();
		// Logged out, the title bar's button reads 注册. After a login it reads 注销.
		assertEquals("注册", text(main, R.id.titlebar_exit));
		main.findViewById(R.id.personal_title).performClick();
		Login login = open(main, Login.class);
		((EditText) login.findViewById(R.id.login_et_uid)).setText("13800000002");
		((EditText) login.findViewById(R.id.login_et_pwd)).setText("abc123");
		login.findViewById(R.id.login_btn).performClick();
		waitFinished(login);
		// Login finishes with result code 101, and giveBack later hands that code to Main.
		assertEquals(101, Shadows.shadowOf(login).getResultCode());
		// Login stores isLogin, the login type "tel" and a UserInfo object. The default false
		// makes the first assert fail when isLogin is absent.
		assertTrue((Boolean) SharedPreferencesUtils.getParam(login, "isLogin", false));
		assertEquals("tel", SharedPreferencesUtils.getLoginType(login));
		assertEquals("13800000002", SharedPreferencesUtils.getObject(login, "userInfo", UserInfo.class).getUserTel());
		giveBack(main, login);
		assertEquals(store.userByTel("13800000002").userNick, text(main, R.id.personal_name));
		assertEquals("注销", text(main, R.id.titlebar_exit));
	}

	@Test
	public void qqSignInAfterAPhoneUserLoggedOutFillsTheHeader() throws Exception {
		// A phone user is logged out through the exit dialog first, so the header must show the QQ
		// profile and nothing left from the phone user.
		logIn("13800000002", "abc123");
		Main main = personalTab();
		main.findViewById(R.id.titlebar_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_positive).performClick();
		main.findViewById(R.id.personal_title).performClick();
		Login login = open(main, Login.class);
		qqSignIn(login);
		giveBack(main, login);
		assertEquals("小鱼", text(main, R.id.personal_name));
		// A QQ user with no profile details gets 等待完善 as the title and an empty age.
		assertEquals("等待完善", text(main, R.id.personal_title));
		assertEquals("", text(main, R.id.user_age));
		assertEquals("注销", text(main, R.id.titlebar_exit));
	}

	@Test
	public void registerFromTheTabLogsTheNewUserIn() throws Exception {
		// the last user here was a QQ user, who logged out
		ThirdInfo qq = new ThirdInfo();
		// A stored ThirdInfo with login type "qq" leaves a previous QQ session's data behind while
		// no one is logged in.
		ReflectionHelpers.setField(qq, "userNick", "小鱼");
		Application ctx = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.setObject(ctx, "thirdInfo", qq);
		SharedPreferencesUtils.setLoginType(ctx, "qq");

		Main main = personalTab();
		// Logged out, titlebar_exit is the register button and starts Register.
		main.findViewById(R.id.titlebar_exit).performClick();
		final Register register = open(main, Register.class);
		((EditText) register.findViewById(R.id.register_et_phone)).setText("13912345678");
		register.findViewById(R.id.send_msg).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// verifycode is a field of Register read by reflection. It becomes non-null once
				// the code request has been answered.
				return ReflectionHelpers.getField(register, "verifycode") != null;
			}
		});
		((EditText) register.findViewById(R.id.register_et_msg)).setText(store.codes.get("13912345678"));
		((EditText) register.findViewById(R.id.register_et_pwd)).setText("pass01");
		((EditText) register.findViewById(R.id.register_et_pwd_confirm)).setText("pass01");
		register.findViewById(R.id.register_btn).performClick();
		waitFinished(register);
		giveBack(main, register);

		// The nickname arrives after the resume, so the test waits for it. The login type switches
		// from qq to tel.
		waitText(main, R.id.personal_name, store.userByTel("13912345678").userNick);
		assertEquals("注销", text(main, R.id.titlebar_exit));
		assertEquals("tel", SharedPreferencesUtils.getLoginType(main));
	}

	@Test
	public void logOutResetsTheHeader() throws Exception {
		logIn("13800000001", "123456");
		Main main = personalTab();
		assertEquals("注销", text(main, R.id.titlebar_exit));
		main.findViewById(R.id.titlebar_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_positive).performClick();
		// Confirming the exit dialog clears isLogin at once. The default true makes the assert
		// fail if the key is missing.
		assertFalse((Boolean) SharedPreferencesUtils.getParam(main, "isLogin", true));
		// The header is checked after the resume, so it has to show the logged-out state, with
		// personal_login hidden.
		resume();
		assertEquals("请点击登录", text(main, R.id.personal_title));
		assertEquals("注册", text(main, R.id.titlebar_exit));
		assertFalse(main.findViewById(R.id.personal_login).isShown());
	}

	/** Picks item i in the wheel dialog that the view opens. */
	private static void pick(Activity page, int layout, int i) {
		// Sets the wheel's position directly instead of scrolling, then confirms. Per the asserts,
		// index 1 on the gender wheel gives 女 and index 15 on the age wheel gives 25岁.
		page.findViewById(layout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.wheelone)).setCurrentItem(i);
		d.findViewById(R.id.btnConfirm).performClick();
	}

	@Test
	public void profileIsLoadedEditedAndShownInTheHeader() throws Exception {
		logIn("13800000001", "123456");
		Main main = personalTab();
		// find_plugin_1 opens the profile page. The nickname field fills once the store's user has
		// been fetched.
		main.findViewById(R.id.find_plugin_1).performClick();
		final SimpleBackActivity page = open(main, SimpleBackActivity.class);
		final TextEditView nick = (TextEditView) page.findViewById(R.id.nickname);
		final User user = store.userByTel("13800000001");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return user.userNick.equals(nick.getText());
			}
		});

		pick(page, R.id.gender_layout, 1);
		pick(page, R.id.age_layout, 15);
		assertEquals("女", text(page, R.id.gender));
		assertEquals("25岁", text(page, R.id.age));
		((TextEditView) page.findViewById(R.id.sign)).setText("每天看新闻");

		// A nickname containing a space is rejected with a toast and the page stays open. A valid
		// nickname is saved and the page finishes.
		nick.setText("a b");
		page.findViewById(R.id.titlebar_text_menu).performClick();
		assertTrue(ShadowToast.showedToast("昵称格式输入不对"));
		assertFalse(page.isFinishing());

		nick.setText("天鱼新人");
		page.findViewById(R.id.titlebar_text_menu).performClick();
		waitFinished(page);
		// The store updates its User object in place, so the reference taken earlier shows the
		// saved values.
		assertEquals("天鱼新人", user.userNick);
		assertEquals("女", user.userSex);
		assertEquals(Integer.valueOf(25), user.userAge);
		giveBack(main, page);
		// After giveBack the header shows the new nickname, the signature in personal_title, and
		// the age without 岁.
		assertEquals("天鱼新人", text(main, R.id.personal_name));
		assertEquals("每天看新闻", text(main, R.id.personal_title));
		assertEquals("25", text(main, R.id.user_age));
	}

	/** The device's media provider: starting the camera turns its file:// target into a content:// one here. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/9"));
			return out;
		}

		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void avatarFromGalleryOrCameraIsCroppedAndUploaded() throws Exception {
		// Registered under the media authority before the camera flow, so lookups on that
		// authority reach MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		logIn("13800000001", "123456");
		Main main = personalTab();

		// 拍照: the photo in Tianyu/headtmp.jpg goes to the crop
		main.findViewById(R.id.find_img_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.set_head_img_takepic).performClick();
		// An OK result with no data makes Main start the crop on the file it gave the camera.
		IntentForResult camera = Shadows.shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Shadows.shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The next Intent started for a result is the crop, and its data is the temporary photo
		// file.
		Uri photo = Shadows.shadowOf(main).getNextStartedActivityForResult().intent.getData();
		assertTrue(photo.getPath().endsWith("Tianyu/headtmp.jpg"));

		// 相册: the picked image goes to the crop, and the cropped one is uploaded
		main.findViewById(R.id.find_img_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.set_head_img_gallery).performClick();
		IntentForResult gallery = Shadows.shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// A gallery result carries the picked URI as its data, which Main passes unchanged to the
		// crop Intent.
		Shadows.shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = Shadows.shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());

		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The crop returns the bitmap under "data". Main uploads it, saves the new userImg in the
		// store and in the cached UserInfo, and shows that same Bitmap instance in the header.
		Shadows.shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitForToast("上传头像成功！");
		User user = store.userByTel("13800000001");
		assertNotNull(store.uploads.get(Uri.parse(user.userImg).getPath()));
		assertEquals(user.userImg, SharedPreferencesUtils.getObject(main, "userInfo", UserInfo.class).getUserImg());
		ImageView head = (ImageView) main.findViewById(R.id.find_img_head);
		assertSame(cropped, ((BitmapDrawable) head.getDrawable()).getBitmap());

		// a QQ user's avatar goes to that user, not to the phone user who was here before
		String phoneImg = user.userImg;
		// Signs in with QQ on a new Login screen, then replays the same crop result. The upload
		// must go to the newest store user, 小鱼, and into the cached thirdInfo, while the phone
		// user's userImg stays the same.
		qqSignIn(Robolectric.buildActivity(Login.class).setup().get());
		// Clears the first upload's toast, so the wait below can only match the second one.
		ShadowToast.reset();
		Shadows.shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitForToast("上传头像成功！");
		User qq = store.users.get(store.users.size() - 1);
		assertEquals("小鱼", qq.userNick);
		assertNotNull(store.uploads.get(Uri.parse(qq.userImg).getPath()));
		assertEquals(phoneImg, user.userImg);
		assertEquals(qq.userImg, SharedPreferencesUtils.getObject(main, "thirdInfo", ThirdInfo.class).getUserImg());
	}

	@Test
	public void profileRowsStillOpenAndAnEditSaysItFailedWhenTheServerHasNoProfile() throws Exception {
		logIn("13800000001", "123456");
		// With the user removed from the store, the profile fetch fails. The wheel rows must still
		// work, and the save must fail with no success toast and the page left open.
		store.users.remove(store.userByTel("13800000001"));
		SimpleBackActivity page = Robolectric.buildActivity(SimpleBackActivity.class, new Intent()
				.putExtra(SimpleBackActivity.CONTENT_KEY, SimpleBackPage.UserInfo.getValue())).setup().get();
		waitForToast("没有返回用户信息");
		pick(page, R.id.gender_layout, 1);
		pick(page, R.id.age_layout, 15);
		assertEquals("女", text(page, R.id.gender));
		((TextEditView) page.findViewById(R.id.nickname)).setText("天鱼新人");
		page.findViewById(R.id.titlebar_text_menu).performClick();
		waitForToast("该用户不存在");
		assertFalse(ShadowToast.showedToast("更新成功！"));
		assertFalse(page.isFinishing());
	}

	@Test
	public void aCodeAskedForOnAnEarlierVisitRegisters() throws Exception {
		// The first Register screen requests a code and is finished. A new screen that never sent
		// a code itself receives the typed code and must still register.
		Register first = Robolectric.buildActivity(Register.class).setup().get();
		((EditText) first.findViewById(R.id.register_et_phone)).setText("13912345678");
		first.findViewById(R.id.send_msg).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return store.codes.get("13912345678") != null;
			}
		});
		first.finish();
		// the SMS came after the user left; they come back and type it
		Register register = Robolectric.buildActivity(Register.class).setup().get();
		((EditText) register.findViewById(R.id.register_et_phone)).setText("13912345678");
		((EditText) register.findViewById(R.id.register_et_msg)).setText(store.codes.get("13912345678"));
		((EditText) register.findViewById(R.id.register_et_pwd)).setText("pass01");
		((EditText) register.findViewById(R.id.register_et_pwd_confirm)).setText("pass01");
		register.findViewById(R.id.register_btn).performClick();
		waitFinished(register);
		// The stored password shows the account was created with the typed value.
		assertEquals("pass01", store.userByTel("13912345678").userPwd);
	}

	@Test
	public void sendTappedTwiceCountsDownOnce() throws Exception {
		Register register = Robolectric.buildActivity(Register.class).setup().get();
		((EditText) register.findViewById(R.id.register_et_phone)).setText("13912345678");
		final TextView send = (TextView) register.findViewById(R.id.send_msg);
		// Two taps in a row, after which the first countdown text seen must read 发送验证码(59).
		send.performClick();
		send.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return send.getText().toString().startsWith("发送验证码(");
			}
		});
		assertEquals("发送验证码(59)", send.getText().toString());
	}
}
