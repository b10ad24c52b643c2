/*
 * Robolectric tests of the settings page and the pages it opens, built on AppTest's helpers
 * (waitFor, waitForToast, logIn and the store that holds users by phone and the codes sent to
 * them). page() builds a SimpleBackActivity for a SimpleBackPage. opened() builds whatever the
 * settings page started last from its recorded intent, so a test clicks a row and then inspects
 * the next page. Preference values written through one page instance are read by the next one
 * built in the same test, which is how the switch state is checked. Broadcasts and posted
 * callbacks run only when a test idles the main looper.
 */
package com.pc.tianyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pc.tianyu.AppTest;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.lockscreen.LockService;
import com.pc.tianyu.utils.SharedPreferencesUtils;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.kymjs.kjframe.utils.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

/** The settings page (设置) and what it opens: lock-screen ads, cache, about/copyright, change of the bound phone. */
public class SettingTest extends AppTest {

	/**
	 * Puts the page's value under CONTENT_KEY so SimpleBackActivity knows which page to show, then
	 * runs setup() (create, start, resume), so the views exist when this returns.
	 */
	private static SimpleBackActivity page(SimpleBackPage which) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class);
		intent.putExtra(SimpleBackActivity.CONTENT_KEY, which.getValue());
		return Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
	}

	/** Builds the page the settings page started. */
	private static SimpleBackActivity opened(Activity from) {
		// Robolectric removes the intent it returns from its started-activity queue, so a second
		// call gives the next one.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.titlebar_text_title)).getText().toString();
	}

	@Test
	public void lockScreenSwitchStartsAndStopsTheService() throws Exception {
		SimpleBackActivity setting = page(SimpleBackPage.Setting);
		CheckBox onAd = (CheckBox) setting.findViewById(R.id.on_ad_show);
		// The switch starts unchecked, so the first click turns it on.
		assertFalse(onAd.isChecked());
		onAd.performClick();
		// The default of false passed to getParam means true here can only come from the click
		// having written the preference.
		assertTrue((Boolean) SharedPreferencesUtils.getParam(setting, "show_ad", false));
		assertEquals(LockService.class.getName(),
				Shadows.shadowOf(setting).getNextStartedService().getComponent().getClassName());
		// A newly built settings page reads the saved preference, so the switch is still on after
		// a rebuild.
		assertTrue(((CheckBox) page(SimpleBackPage.Setting).findViewById(R.id.on_ad_show)).isChecked());

		onAd.performClick();
		// Here the default is true, so false proves the click stored false rather than the key
		// being missing.
		assertFalse((Boolean) SharedPreferencesUtils.getParam(setting, "show_ad", true));
		assertEquals(LockService.class.getName(),
				Shadows.shadowOf(setting).getNextStoppedService().getComponent().getClassName());
	}

	/**
	 * Sends one MotionEvent straight to v at horizontal position x and a fixed y of 200, with the
	 * down time equal to the event time.
	 */
	private static void touch(View v, int action, float x) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 200, 0));
	}

	@Test
	public void screenOffShowsTheLockAdAndPullingRightUnlocks() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Only create() runs, and the screen-off broadcast below must reach the service from that
		// alone.
		ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Delivers the queued broadcast and whatever it posts, after which LockService should have
		// started LockScreen.
		ShadowLooper.idleMainLooper();
		Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(LockScreen.class.getName(), intent.getComponent().getClassName());

		final LockScreen screen = Robolectric.buildActivity(LockScreen.class, intent).setup().get();
		// The pull view is a private field named view, read by reflection.
		final View pull = ReflectionHelpers.getField(screen, "view");
		// the server's lock images are 64x48; the placeholder ad001 is not
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A null background fails instanceof, so the poll keeps waiting instead of
				// failing.
				Drawable bg = pull.getBackground();
				return bg instanceof BitmapDrawable && ((BitmapDrawable) bg).getBitmap().getWidth() == 64;
			}
		});
		// The pull view's root is the lock layer, and being attached to a window shows that the
		// layer is on screen.
		View lock = pull.getRootView();
		assertTrue(lock.isAttachedToWindow());
		// The clock text must look like 09:05, that is, two digits, a colon and two digits.
		assertTrue(((TextView) lock.findViewById(R.id.time)).getText().toString().matches("\\d\\d:\\d\\d"));
		// The drag lengths below are fractions of this width, so a zero width would make every
		// pull zero pixels long.
		assertTrue(pull.getWidth() > 0);

		// a short pull springs back, a long one unlocks
		touch(pull, MotionEvent.ACTION_DOWN, 10);
		// With a width of 500, the finger moves 100 px (one fifth of the width), which must not
		// unlock.
		touch(pull, MotionEvent.ACTION_MOVE, 10 + pull.getWidth() / 5);
		touch(pull, MotionEvent.ACTION_UP, 10 + pull.getWidth() / 5);
		assertFalse(screen.isFinishing());
		// One second of looper time lets the spring-back finish before the scroll offset is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		pull.computeScroll(); // what the next frame's draw does
		assertEquals(0, pull.getScrollX());
		touch(pull, MotionEvent.ACTION_DOWN, 10);
		// With a width of 500, this is a 250 px pull (half the width), which must unlock.
		touch(pull, MotionEvent.ACTION_MOVE, 10 + pull.getWidth() / 2);
		touch(pull, MotionEvent.ACTION_UP, 10 + pull.getWidth() / 2);
		ShadowLooper.idleMainLooper();
		// The unlock finishes the activity and removes the lock layer from its window.
		assertTrue(screen.isFinishing());
		assertFalse(lock.isAttachedToWindow());

		// once the service is stopped, the screen going off locks nothing
		service.destroy();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		// Null means the broadcast started no activity.
		assertNull(Shadows.shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void clearCacheDeletesTheAppFolder() throws Exception {
		// The file lies in an imageCache subfolder of the folder that getSaveFolder gives for
		// Tianyu.
		File cached = new File(FileUtils.getSaveFolder("Tianyu"), "imageCache/a.jpg");
		cached.getParentFile().mkdirs();
		// createNewFile returns false if the file already exists, so a file left over from an
		// earlier run fails the test here.
		assertTrue(cached.createNewFile());
		page(SimpleBackPage.Setting).findViewById(R.id.account_setting_cache).performClick();
		// The file check waits for the success toast, so the deletion has finished first.
		waitForToast("缓存删除成功");
		assertFalse(cached.exists());
	}

	@Test
	public void aboutAndCopyrightShowTheirPages() throws Exception {
		SimpleBackActivity setting = page(SimpleBackPage.Setting);
		// These are parallel arrays: row i must open a page titled titles[i] whose WebView loads
		// files[i].
		int[] rows = { R.id.account_setting_about, R.id.account_setting_copyright };
		String[] titles = { "关于天鱼", "版权协议" };
		String[] files = { "web/a1.html", "web/a2.html" };
		for (int i = 0; i < rows.length; i++) {
			setting.findViewById(rows[i]).performClick();
			// opened() consumes the intent that each click records, so each pass sees its own
			// page.
			SimpleBackActivity shown = opened(setting);
			assertEquals(titles[i], title(shown));
			WebView web = (WebView) shown.findViewById(R.id.wv1);
			assertEquals("file:///android_asset/" + files[i], Shadows.shadowOf(web).getLastLoadedUrl());
			// Opening the asset throws if the file is not packaged, which fails the test; the
			// stream is closed at once.
			shown.getAssets().open(files[i]).close();
		}
	}

	@Test
	public void passwordAndBindEntriesAskForAPhoneLogin() throws Exception {
		SimpleBackActivity setting = page(SimpleBackPage.Setting);
		// When not logged in, both rows only show a toast.
		setting.findViewById(R.id.modify_bind).performClick();
		assertEquals("请登录后在更改绑定手机号码", ShadowToast.getTextOfLatestToast());
		setting.findViewById(R.id.modify_pwd).performClick();
		assertEquals("请登录后在更改密码", ShadowToast.getTextOfLatestToast());
		// Neither click opened a page.
		assertNull(Shadows.shadowOf(setting).getNextStartedActivity());

		// a QQ user has no phone to change
		SharedPreferencesUtils.setParam(setting, "isLogin", true);
		SharedPreferencesUtils.setLoginType(setting, "qq");
		setting.findViewById(R.id.modify_bind).performClick();
		assertEquals("请用手机号码登录", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(setting).getNextStartedActivity());

		// A phone login lets the password row through to ModifyPwd, which is its own activity
		// rather than a SimpleBackActivity page.
		logIn("13800000002", "abc123");
		setting.findViewById(R.id.modify_pwd).performClick();
		assertEquals(ModifyPwd.class.getName(),
				Shadows.shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void boundPhoneIsChangedWithACodeSentToTheNewOne() throws Exception {
		// User 1 is logged in with the old number that the form below names.
		logIn("13800000001", "123456");
		SimpleBackActivity setting = page(SimpleBackPage.Setting);
		setting.findViewById(R.id.modify_bind).performClick();
		final SimpleBackActivity bind = opened(setting);
		assertEquals("更改绑定", title(bind));
		((EditText) bind.findViewById(R.id.oldTel_et)).setText("13800000001");
		((EditText) bind.findViewById(R.id.newTel_et)).setText("13911112222");
		// The fragment keeps the code it sent in a field named verifycode, and the poll waits
		// until that field is set, because sending finishes later.
		bind.findViewById(R.id.send_code_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ReflectionHelpers.getField(bind.getSupportFragmentManager().findFragmentById(R.id.main_content),
						"verifycode") != null;
			}
		});
		// a made-up code is refused
		((EditText) bind.findViewById(R.id.print_code)).setText("000000");
		bind.findViewById(R.id.bind_submit_btn).performClick();
		// A wrong code keeps the page open and leaves user 1 on the old number.
		waitForToast("验证码错误");
		assertFalse(bind.isFinishing());
		assertEquals(1, store.userByTel("13800000001").id);
		// Clears the list of shown toasts so that the next wait cannot be satisfied by an earlier
		// toast.
		ShadowToast.reset();

		((EditText) bind.findViewById(R.id.print_code)).setText(store.codes.get("13911112222"));
		bind.findViewById(R.id.bind_submit_btn).performClick();
		waitForToast("更改绑定成功");
		// Success moves user 1 to the new number and leaves no user on the old one.
		assertEquals(1, store.userByTel("13911112222").id);
		assertNull(store.userByTel("13800000001"));
	}

	@Test
	public void lockScreenClosedByTheSystemStopsItsClockAndLayer() throws Exception {
		// Built without an intent and run through setup(), so the lock layer is showing.
		ActivityController<LockScreen> controller = Robolectric.buildActivity(LockScreen.class).setup();
		View lock = ((View) ReflectionHelpers.getField(controller.get(), "view")).getRootView();
		TextView time = (TextView) lock.findViewById(R.id.time);
		// Runs the rest of the lifecycle, as happens when the system closes the screen.
		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
		assertFalse(lock.isAttachedToWindow());
		// Blanks the clock, lets 1.5 s of real time pass and runs pending main-looper work; any
		// clock update still scheduled would write the time back.
		time.setText("");
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		assertEquals("", time.getText().toString());
	}
}
