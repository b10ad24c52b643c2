/*
 * Checks the static helpers behind the version check, the input checks and HTML-to-text
 * conversion, using Robolectric only for the Context that AppUtils needs.
 */
package com.pc.tianyu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: version check, input checks, HTML text. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void updateOfferedOnlyForANewerVersion() {
		String newer = "{\"versionCode\":20,\"versionName\":\"2.2.0\"}";
		// versionCode 20 counts as newer and 19 does not, which pins the app's own versionCode
		// between the two.
		assertTrue(AppUtils.checkVersion(context, newer));
		assertEquals("2.2.0", AppUtils.getVersionName(context, newer));
		assertFalse(AppUtils.checkVersion(context, "{\"versionCode\":19,\"versionName\":\"2.1.0\"}"));
		// Text that is not JSON gives false rather than an exception.
		assertFalse(AppUtils.checkVersion(context, "not json"));
	}

	@Test
	public void inputChecks() {
		assertTrue(RegexUtils.isMobileNO("13912345678"));
		// Ten digits fail, and so does a number that does not start with 1.
		assertFalse(RegexUtils.isMobileNO("1391234567"));
		assertFalse(RegexUtils.isMobileNO("23912345678"));
		assertTrue(RegexUtils.isIdcard("11010519491231002X"));
		// The same number with a final 1 in place of X fails the check digit.
		assertFalse(RegexUtils.isIdcard("110105194912310021"));
		assertTrue(RegexUtils.isNickName("小鱼_01"));
		assertFalse(RegexUtils.isNickName("a"));
	}

	@Test
	public void htmlBecomesText() {
		// Tags and script content are dropped, named and numeric entities become characters, and
		// &nbsp; becomes a space.
		assertEquals("天鱼 <新闻> & 图",
				Html2Text.Html2Text("<p>天鱼&nbsp;&lt;新闻&gt;</p><script>x()</script> &amp; &#22270;"));
	}
}
