/*
 * Robolectric tests of collecting news and ads, run against the stub server's Store. Each test
 * builds activities, logs in through AppTest where needed and taps views. Because the app answers
 * asynchronously, each test then waits for a toast or a store change. page() starts a detail page
 * by content code with its item in a bundle, and starOnceChecked waits until the page has heard
 * from the server before it reads the star icon. collect() looks the outcome up in store.collects,
 * and the list tests read titles from the ListView's laid-out children, idling the main looper
 * first.
 */
package com.pc.tianyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pc.tianyu.AppTest;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.domain.NewsAd;
import com.pc.tianyu.widget.listview.PullToRefreshList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

/** Collecting news and ads from their pages, and the list of collections in the personal center. */
public class CollectTest extends AppTest {

	/** Opens a SimpleBackActivity page by its code with one serializable extra. */
	private static SimpleBackActivity page(int code, String key, Serializable value) {
		Bundle data = new Bundle();
		data.putSerializable(key, value);
		// The content code picks what SimpleBackActivity shows: in these tests 1 opens a news
		// detail, 8 an ad detail and 4 the collection list. The item goes in a bundle under
		// DATA_KEY, keyed by the name the page reads, such as "newsdetail" or "addetail".
		Intent intent = new Intent().putExtra(SimpleBackActivity.CONTENT_KEY, code)
				.putExtra(SimpleBackActivity.DATA_KEY, data);
		// setup() drives the activity through create, start and resume, so the page's fragment and
		// its first requests exist when this returns.
		return Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
	}

	/** The star's icon (resource id), once the page has asked the server whether the item is collected. */
	private static int starOnceChecked(SimpleBackActivity page, int starId) throws Exception {
		final Fragment detail = page.getSupportFragmentManager().findFragmentById(R.id.main_content);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The fragment's flag stays -1 until the collected-check answer arrives. Reading
				// the star before then would always see the uncollected icon, and a test could
				// pass for the wrong reason.
				return (Integer) ReflectionHelpers.getField(detail, "flag") != -1;
			}
		});
		RadioButton star = (RadioButton) page.findViewById(starId);
		// Index 1 of getCompoundDrawables is the top drawable (left, top, right, bottom are 0 to
		// 3). The shadow gives the resource it was made from: choucang_01 for not collected and
		// choucang_02 for collected, as the assertions use them.
		return Shadows.shadowOf(star.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	/**
	 * Returns the first collect row for this user, item id and advice type, or null when there is
	 * none. News rows carry the type "news", and ad rows carry the ad's own advice type.
	 */
	private Store.Collect collect(int userId, String newsId, String adviceType) {
		for (Store.Collect c : store.collects) {
			if (c.userId == userId && c.newsId.equals(newsId) && c.adviceType.equals(adviceType)) {
				return c;
			}
		}
		return null;
	}

	@Test
	public void collectNewsAndAdFromTheirPages() throws Exception {
		NewsAd news = new NewsAd();
		news.setId(1);
		SimpleBackActivity newsPage = page(1, "newsdetail", news);
		// Tapped while logged out, the page must ask for a login and add no row.
		newsPage.findViewById(R.id.newsdetail_collect).performClick();
		waitForToast("请登录后点击收藏");

		logIn("13800000001", "123456");
		// The page is opened again after logging in, so it starts in the logged-in state and asks
		// the server whether item 1 is collected.
		newsPage = page(1, "newsdetail", news);
		assertEquals(R.drawable.a_news_detail_choucang_01, starOnceChecked(newsPage, R.id.newsdetail_collect));
		newsPage.findViewById(R.id.newsdetail_collect).performClick();
		waitForToast("收藏成功");
		assertNotNull(collect(1, "1", "news"));
		// A second tap must not add a duplicate row; the page answers with the already-collected
		// toast instead.
		newsPage.findViewById(R.id.newsdetail_collect).performClick();
		waitForToast("已经收藏了");
		// opened again, the page shows it as collected
		assertEquals(R.drawable.a_news_detail_choucang_02,
				starOnceChecked(page(1, "newsdetail", news), R.id.newsdetail_collect));

		Ad ad = new Ad();
		ad.setId("101");
		ad.setAdviceType("travel");
		// Ad 101 is matched by both id and type, so the collect row must carry the ad's advice
		// type "travel", not "news".
		SimpleBackActivity adPage = page(8, "addetail", ad);
		assertEquals(R.drawable.a_news_detail_choucang_01, starOnceChecked(adPage, R.id.addetail_collect));
		adPage.findViewById(R.id.addetail_collect).performClick();
		// Collecting an ad is checked through the store rather than through a toast: the test
		// polls until the row for user 1, id 101 and type travel appears.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return collect(1, "101", "travel") != null;
			}
		});
		// The row's title must come from the server's item 101, because the Ad built here has no
		// title.
		assertEquals(store.item("101").title, collect(1, "101", "travel").newsTitle);
	}

	@Test
	public void collectionListOpensAndDeletesItems() throws Exception {
		Store.Collect travel = new Store.Collect();
		// A fresh id from the store keeps this row from clashing with the collect rows the store
		// starts with.
		travel.id = store.nextId();
		travel.userId = 1;
		travel.newsId = "101";
		travel.adviceType = "travel";
		travel.newsTitle = store.item("101").title;
		travel.collectTime = "2026-12-13 09:00:00";
		// The row is added before logging in and opening Main, so the list's first load already
		// includes it.
		store.collects.add(travel);
		logIn("13800000001", "123456");

		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The third bottom tab is the personal center, and its find_plugin_2 entry must start the
		// collection list, content code 4.
		main.findViewById(R.id.bottombar_content3).performClick();
		main.findViewById(R.id.find_plugin_2).performClick();
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(4, intent.getIntExtra(SimpleBackActivity.CONTENT_KEY, 0));
		SimpleBackActivity collection = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
		final ListView list = ((PullToRefreshList) collection.findViewById(R.id.collectNewslist)).getRefreshView();
		// The count must pass 1 because the adapter holds a footer row besides the collect rows,
		// which titles() skips; a count of 1 means no rows yet.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 1;
			}
		});
		assertEquals(list(travel.newsTitle, "春熙路商圈迎来客流高峰"), titles(list)); // newest first

		// Row 0 is the travel ad, so tapping it must start an ad detail page (code 8) with an Ad
		// rebuilt from the row's id and advice type.
		list.performItemClick(null, 0, 0);
		Intent open = Shadows.shadowOf(collection).getNextStartedActivity();
		assertEquals(8, open.getIntExtra(SimpleBackActivity.CONTENT_KEY, 0));
		Ad ad = (Ad) open.getBundleExtra(SimpleBackActivity.DATA_KEY).getSerializable("addetail");
		assertEquals("101", ad.getId());
		assertEquals("travel", ad.getAdviceType());
		final SimpleBackActivity adPage = Robolectric.buildActivity(SimpleBackActivity.class, open).setup().get();
		waitFor(new Callable<Boolean>() { // the page shows the server's item, not the bare collect row
			public Boolean call() {
				return ((TextView) adPage.findViewById(R.id.addetail_tv_title)).getText().toString()
						.equals(store.item("101").title);
			}
		});
		// Row 1 is a news collect, so tapping it starts a news detail page (code 1) with a NewsAd
		// whose id is 2.
		list.performItemClick(null, 1, 1);
		open = Shadows.shadowOf(collection).getNextStartedActivity();
		assertEquals(1, open.getIntExtra(SimpleBackActivity.CONTENT_KEY, 0));
		NewsAd news = (NewsAd) open.getBundleExtra(SimpleBackActivity.DATA_KEY).getSerializable("newsdetail");
		assertEquals(Integer.valueOf(2), news.getId());

		// pulled down, the list stays the same; then the first row is deleted
		View pull = collection.findViewById(R.id.collectNewslist);
		long t = SystemClock.uptimeMillis();
		// The pull-down gesture presses at y 10, drags to 200 and then 400, and lifts at 400, all
		// at x 50, which is enough travel to trigger a reload.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		// The reload finds nothing new, so the page shows the no-more-data toast and the two rows
		// stay.
		waitForToast("没有更多的数据了");
		list.getChildAt(0).findViewById(R.id.item_collection_del).performClick();
		// Deleting asks for confirmation first; only the dialog's positive button goes on to
		// remove the row.
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_positive).performClick();
		waitForToast("取消收藏成功");
		// Idling runs the posted list update, so titles() reads the redrawn children and not the
		// old ones.
		ShadowLooper.idleMainLooper();
		assertEquals(list("春熙路商圈迎来客流高峰"), titles(list));
		assertNull(collect(1, "101", "travel"));
	}

	/**
	 * Only rows laid out as children of the ListView are read, so the result reflects what is on
	 * screen, not everything in the adapter.
	 */
	private static List<String> titles(ListView list) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.item_collection_tv_name);
			if (name != null) { // not the footer
				r.add(name.getText().toString());
			}
		}
		return r;
	}

	private static List<String> list(String... s) {
		return Arrays.asList(s);
	}
	@Test
	public void newsCollectedAfterLoggingInOnItsPage() throws Exception {
		NewsAd news = new NewsAd();
		news.setId(1);
		// The page is opened while logged out and the login happens afterwards, so the page must
		// pick up the login when tapped.
		SimpleBackActivity newsPage = page(1, "newsdetail", news);
		logIn("13800000001", "123456");
		newsPage.findViewById(R.id.newsdetail_collect).performClick();
		// The first tap after logging in finds the page still checking whether the item is
		// collected, so it only shows the waiting toast and collects nothing.
		waitForToast("等待加载中");
		// Once the check returns, the star shows not collected, and the next tap collects item 1.
		assertEquals(R.drawable.a_news_detail_choucang_01, starOnceChecked(newsPage, R.id.newsdetail_collect));
		newsPage.findViewById(R.id.newsdetail_collect).performClick();
		waitForToast("收藏成功");
		assertNotNull(collect(1, "1", "news"));
	}

	@Test
	public void collectionRemovedElsewhereGoesOnPullDown() throws Exception {
		logIn("13800000001", "123456");
		// The collection page is opened directly with content code 4, without going through Main
		// and with no data bundle.
		Intent open = new Intent().putExtra(SimpleBackActivity.CONTENT_KEY, 4);
		SimpleBackActivity collection = Robolectric.buildActivity(SimpleBackActivity.class, open).setup().get();
		PullToRefreshList pull = (PullToRefreshList) collection.findViewById(R.id.collectNewslist);
		final ListView list = pull.getRefreshView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 1;
			}
		});
		assertEquals(list("春熙路商圈迎来客流高峰"), titles(list));
		// The row is removed only in the store, as if it had been deleted elsewhere; the list
		// keeps showing it until it reloads.
		store.collects.remove(collect(1, "2", "news"));
		// pullDown from ChannelTest reloads the list. After idling, the removed row must be gone,
		// leaving no titles at all.
		ChannelTest.pullDown(pull);
		ShadowLooper.idleMainLooper();
		assertEquals(list(), titles(list));
	}
}
