/*
 * Robolectric tests of the Main activity. start() builds it and waits until the news list has
 * loaded, and each test then drives tabs, key presses or a reflective call before checking titles
 * and visibility. Tab switches post fragment work, so the main looper is idled before the title
 * bar is read.
 */
package com.pc.tianyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pc.tianyu.AppTest;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.NewsAd;
import com.pc.tianyu.widget.listview.PullToRefreshList;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The start at Main, its five tabs, a page opened through SimpleBackActivity, and leaving with back. */
public class MainTest extends AppTest {

	private Main start() throws Exception {
		final Main main = Robolectric.buildActivity(Main.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = ((PullToRefreshList) main.findViewById(R.id.newslist_mod)).getRefreshView();
				// The adapter's row 0 is the banner, so a count above 1 means at least one news
				// item has arrived.
				return list.getAdapter() != null && list.getAdapter().getCount() > 1;
			}
		});
		return main;
	}

	private static String title(Main main) {
		return ((TextView) main.findViewById(R.id.titlebar_text_title)).getText().toString();
	}

	@Test
	public void startsOnNewsAndSwitchesTabs() throws Exception {
		Main main = start();
		ListView news = ((PullToRefreshList) main.findViewById(R.id.newslist_mod)).getRefreshView();
		// the adapter's row 0 is the banner; the first news the server sends comes next
		ListAdapter rows = ((HeaderViewListAdapter) news.getAdapter()).getWrappedAdapter();
		assertEquals(store.list("news").get(0).title, ((NewsAd) rows.getItem(1)).getTitle());

		// The tabs are visited from the second to the fifth and then back to the first. Each index
		// pairs a tab with the view that must be shown and the expected title; the news tab's
		// title is empty.
		int[] tabs = { R.id.bottombar_content2, R.id.bottombar_content3, R.id.bottombar_content4,
				R.id.bottombar_content5, R.id.bottombar_content1 };
		int[] pages = { R.id.crawd_funding_viewpage, R.id.find_plugin_6, R.id.sign, R.id.lv_main, R.id.newslist_mod };
		String[] titles = { "众筹", main.getString(R.string.personal), "绩点", main.getString(R.string.win), "" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(titles[i], title(main));
			assertTrue(main.findViewById(pages[i]).isShown());
		}
	}

	@Test
	public void settingPageOpensAndBackClosesIt() throws Exception {
		Main main = start();
		main.findViewById(R.id.bottombar_content3).performClick();
		main.findViewById(R.id.find_plugin_6).performClick();
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		// The settings entry under the personal tab must start SimpleBackActivity with content
		// code 2.
		assertEquals(2, intent.getIntExtra(SimpleBackActivity.CONTENT_KEY, 0));
		SimpleBackActivity page = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
		assertEquals(page.getString(R.string.setting),
				((TextView) page.findViewById(R.id.titlebar_text_title)).getText().toString());
		page.findViewById(R.id.titlebar_img_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void backTwiceLeavesTheApp() throws Exception {
		Main main = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the double-click tip and keeps Main open; the second
		// press finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.VISIBLE, main.findViewById(R.id.titlebar_doubleclick_tip).getVisibility());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void leftChannelArrowTappedPastTheLastTab() throws Exception {
		Main main = start();
		// Eight taps on the left arrow go past the first channel, and the news list must still be
		// shown afterwards.
		for (int i = 0; i < 8; i++) {
			main.findViewById(R.id.mod_news_leftChannel).performClick();
		}
		assertTrue(main.findViewById(R.id.newslist_mod).isShown());
	}

	@Test
	public void aCityWithoutWeatherShowsNone() throws Exception {
		// The location city is read from this system property. It is cleared in the finally block
		// so that other tests see no city.
		System.setProperty("baidu.location.city", "拉萨市");
		try {
			Main main = start();
			// The title bar shows the city without its trailing 市.
			assertEquals("拉萨", ((TextView) main.findViewById(R.id.titlebar_text_menu)).getText().toString());
			ReflectionHelpers.callInstanceMethod(main, "showTianqi"); // what the weather thread runs
			// For a city with no weather data, the weather text stays empty.
			assertEquals("", ((TextView) main.findViewById(R.id.titlebar_text_back)).getText().toString());
		} finally {
			System.clearProperty("baidu.location.city");
		}
	}
}
