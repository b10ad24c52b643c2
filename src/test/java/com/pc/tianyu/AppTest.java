/*
 * Base for Robolectric tests. Before each test, StubServer is started and reset, and the returned
 * Store is kept for tests to seed and inspect. waitFor idles the main looper between polls, so
 * that work posted to it, such as request replies, runs while a condition is awaited. After each
 * test, it waits up to 5s for threads named "kjframe" to stop being RUNNABLE.
 */
package com.pc.tianyu;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pc.tianyu.ui.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.Store;

/**
 * Base of the app's tests: the backend stand-in with fresh seed data for each test, and a wait that
 * runs the main looper until a reply has been handled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * A fresh Store from StubServer.reset() for each test. Tests change it to set server data and
	 * read it to check what the app sent.
	 */
	protected Store store;

	@Before
	public void startServer() throws Exception {
		StubServer.start();
		store = StubServer.reset();
	}

	/** Lets requests still on their way finish here, so that their replies are not posted into the next test. */
	@After
	public void letRequestsFinish() throws Exception {
		// 5,000,000,000ns is 5s. After that the loop gives up silently instead of failing.
		long end = System.nanoTime() + 5_000_000_000L;
		boolean busy = true;
		while (busy && System.nanoTime() < end) {
			busy = false;
			for (Thread t : Thread.getAllStackTraces().keySet())
				busy |= "kjframe".equals(t.getName()) && t.getState() == Thread.State.RUNNABLE;
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.nanoTime() + 10_000_000_000L;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			// The condition is checked before the time, so a condition met on the last pass still
			// succeeds. After 10s the test fails with "timed out".
			assertTrue("timed out", System.nanoTime() < end);
			Thread.sleep(20);
		}
	}

	/** Logs in through the Login screen, as the app does before any job that needs a user. */
	protected void logIn(String tel, String pwd) throws Exception {
		final Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_uid)).setText(tel);
		((EditText) login.findViewById(R.id.login_et_pwd)).setText(pwd);
		login.findViewById(R.id.login_btn).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A finishing Login is taken as a successful sign-in. A rejected login leaves the
				// screen open, and waitFor times out.
				return login.isFinishing();
			}
		});
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}
}
