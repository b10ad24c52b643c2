/*
 * Tests point awards for viewing ads, using ChannelTest's static helpers to start Main, open
 * lists, tap rows and read the AdDetail intent. Each award is checked three ways: the latest
 * dialog's text, the points of Store user "1" (500 before any award in these tests), and the ad
 * handed to the detail page. With a user signed in, the detail page opens only after the ad's
 * reply, which is why awaitDetail polls for a started activity.
 */
package com.pc.tianyu.ui;

import static com.pc.tianyu.ui.ChannelTest.detailAd;
import static com.pc.tianyu.ui.ChannelTest.next;
import static com.pc.tianyu.ui.ChannelTest.open;
import static com.pc.tianyu.ui.ChannelTest.pullDown;
import static com.pc.tianyu.ui.ChannelTest.pullUp;
import static com.pc.tianyu.ui.ChannelTest.row;
import static com.pc.tianyu.ui.ChannelTest.show;
import static com.pc.tianyu.ui.ChannelTest.start;
import static com.pc.tianyu.ui.ChannelTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pc.tianyu.AppTest;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.domain.AdnotComparable;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.widget.listview.ILoadingLayout;
import com.pc.tianyu.widget.listview.PullToRefreshList;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** Earning points by viewing an ad: the ad list, the inline ads of the news and game lists, the banners. */
public class AdTest extends AppTest {

	/** Waits until the page opened after the ad's reply has been started from this activity. */
	private static Intent awaitDetail(final Activity from) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peekNextStartedActivity leaves the intent in place for next() to read.
				return Shadows.shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return next(from, SimpleBackPage.AdDetail);
	}

	private static String earned() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Reads the award text from the latest dialog's text view; this throws if no dialog has
		// been shown.
		return ((TextView) dialog.findViewById(R.id.util_dialog_onclick_text)).getText().toString();
	}

	private int points() {
		// The points the server has credited, read from the Store.
		return store.user("1").points;
	}

	@Test
	public void adListAwardsTheTappedAdsPointsOnce() throws Exception {
		Main main = start();
		main.findViewById(R.id.bottombar_content4).performClick();
		main.findViewById(R.id.click_ad).performClick();
		SimpleBackActivity page = show(next(main, SimpleBackPage.AdListFragment));
		PullToRefreshList pull = (PullToRefreshList) page.findViewById(R.id.frg_ad_funding_listview);
		final ListView list = pull.getRefreshView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// More than one item, because the taps below use row 1.
				return list.getAdapter() != null && list.getAdapter().getCount() > 1;
			}
		});
		// The Store's list order is taken to match the row order.
		Store.Item second = store.list("adlist").get(1);

		// logged out, the tapped ad opens and nothing is earned
		tap(list, 1);
		assertEquals(second.id + "", detailAd(next(page, SimpleBackPage.AdDetail)).getId());
		assertNull(ShadowDialog.getLatestDialog());

		logIn("13800000001", "123456");
		tap(list, 1);
		Intent intent = awaitDetail(page);
		assertEquals("恭喜你获得" + second.adversitePoint + "个绩点", earned());
		assertEquals(500 + second.adversitePoint, points());
		assertEquals(second.id + "", detailAd(intent).getId());

		// the same ad again earns nothing more
		Dialog shown = ShadowDialog.getLatestDialog();
		tap(list, 1);
		awaitDetail(page);
		assertSame(shown, ShadowDialog.getLatestDialog());

		// after a pull-down, pulling up adds the second page once and then ends the list
		for (int n = 0; n < 12; n++) {
			Store.Item more = new Store.Item();
			more.id = store.nextId();
			more.inList = "adlist";
			more.advertiseName = "广告 " + n;
			store.items.add(more);
		}
		// The pull-down reloads from the first page, so the new ads can be reached. The second
		// pullUp finds nothing more, which leaves the footer in NO_MORE_DATA.
		pullDown(pull);
		pullUp(pull);
		pullUp(pull);
		// every ad from the first, the footer
		assertEquals(store.list("adlist").size() + 1, list.getAdapter().getCount());
		assertEquals(store.list("adlist").get(0).id + "", ((Ad) list.getAdapter().getItem(0)).getId());
		assertEquals(store.list("adlist").get(15).id + "", ((Ad) list.getAdapter().getItem(15)).getId());
		assertEquals(ILoadingLayout.State.NO_MORE_DATA, pull.getFooterLoadingLayout().getState());
	}

	@Test
	public void inlineAdsOfTheNewsAndGameListsAwardTheirPoints() throws Exception {
		// Gives ad 13 seven points, so its award can be told apart. total then tracks the expected
		// points across both lists.
		store.item("13").adversitePoint = 7;
		logIn("13800000001", "123456");
		Main main = start();
		int total = 500;
		// Each entry holds a tab button id, a list view id, and the id of the ad expected inline
		// in that list.
		Object[][] lists = { { R.id.ckTv_hot, R.id.newslist_mod, "13" }, { R.id.chtv_game, R.id.gamelist_mod, "506" } };
		for (Object[] l : lists) {
			ListView list = open(main, (Integer) l[0], (Integer) l[1]).getRefreshView();
			// The search starts at row 1 and walks until the ids match. It would run past the end
			// and throw if the ad is missing.
			int position = 1;
			while (!l[2].equals(String.valueOf(idOf(list.getAdapter().getItem(position))))) {
				position++;
			}
			// Clicks the row's ad image, which is what triggers the award.
			row(list, position).findViewById(R.id.adimgview).performClick();
			Ad ad = detailAd(awaitDetail(main));
			Store.Item item = store.item((String) l[2]);
			total += item.adversitePoint;
			assertEquals("恭喜你获得" + item.adversitePoint + "个绩点", earned());
			assertEquals(total, points());
			assertEquals(l[2], ad.getId());
			assertEquals("advertise", ad.getAdviceType());
		}
	}

	private static Object idOf(Object row) {
		// Rows are either Ad or NewsAd; any other type throws ClassCastException.
		return row instanceof Ad ? ((Ad) row).getId() : ((com.pc.tianyu.domain.NewsAd) row).getId();
	}

	@Test
	public void bannersAwardPointsAndOpenTheAdList() throws Exception {
		logIn("13800000001", "123456");
		final Main main = start();
		final View hot = main.findViewById(R.id.point_banner);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ViewPager pager = (ViewPager) hot.findViewById(R.id.viewPager);
				return pager != null && pager.getChildCount() > 0;
			}
		});
		ViewPager pager = (ViewPager) hot.findViewById(R.id.viewPager);
		View image = pager.getChildAt(0);
		// The banner page's tag holds the ad, whose id finds the matching Store item.
		Store.Item item = store.item(((AdnotComparable) image.getTag()).getId() + "");
		image.performClick();
		Intent intent = awaitDetail(main);
		assertEquals("恭喜你获得" + item.adversitePoint + "个绩点", earned());
		assertEquals(500 + item.adversitePoint, points());
		assertEquals(item.advertiseInfo, detailAd(intent).getInfo());
		// its page is titled with the ad's name
		final TextView title = (TextView) show(intent).findViewById(R.id.addetail_tv_title);
		// The title is filled in after the page loads, so the test waits for it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return title.getText().length() > 0;
			}
		});
		assertEquals(item.advertiseName, title.getText().toString());

		// the 众筹 tab's banner leads to the ad list
		main.findViewById(R.id.bottombar_content2).performClick();
		final View banner = main.findViewById(R.id.crawd_funding_banner);
		banner.performClick();
		// Both the banner itself and its first page open AdListFragment.
		next(main, SimpleBackPage.AdListFragment);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ViewPager pager = (ViewPager) banner.findViewById(R.id.viewPager);
				return pager != null && pager.getChildCount() > 0;
			}
		});
		((ViewPager) banner.findViewById(R.id.viewPager)).getChildAt(0).performClick();
		next(main, SimpleBackPage.AdListFragment);
	}

	@Test
	public void adDetailLoadsTheAdsPageAndClosesItsDialogWhenTheAdIsGone() throws Exception {
		Main main = start();
		main.findViewById(R.id.bottombar_content4).performClick();
		main.findViewById(R.id.click_ad).performClick();
		SimpleBackActivity page = show(next(main, SimpleBackPage.AdListFragment));
		final ListView list = ((PullToRefreshList) page.findViewById(R.id.frg_ad_funding_listview)).getRefreshView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 2;
			}
		});
		// an ad whose info is a short text: its page is the ad's own address
		Store.Item first = store.list("adlist").get(0);
		// Set after the list loaded, so only the detail request sees the short info.
		first.info = "<p>" + first.advertiseName + "</p>";
		tap(list, 0);
		final WebView web = (WebView) show(next(page, SimpleBackPage.AdDetail)).findViewById(R.id.addetail_webview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Shadows.shadowOf(web).getLastLoadedUrl() != null;
			}
		});
		assertEquals(first.advertiseInfo, Shadows.shadowOf(web).getLastLoadedUrl());

		// an ad taken off the server meanwhile: the loading dialog closes
		store.items.remove(store.list("adlist").get(1));
		tap(list, 1);
		show(next(page, SimpleBackPage.AdDetail));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Assumes a loading dialog was shown; getLatestDialog() returning null would throw
				// here.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	@Test
	public void aNewsRowWithAPictureShowsItAfterItsViewShowedOneWithout() throws Exception {
		// Ad 1 loses its picture, so its row hides item_news_head.
		store.item("1").img = null;
		ListView list = open(start(), R.id.ckTv_hot, R.id.newslist_mod).getRefreshView();
		// Unwraps the HeaderViewListAdapter, so getView can be called directly with a chosen
		// convertView.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		int without = 1;
		while (!"1".equals(String.valueOf(idOf(rows.getItem(without))))) {
			without++;
		}
		int with = 1;
		while (!"2".equals(String.valueOf(idOf(rows.getItem(with))))) {
			with++;
		}
		View recycled = rows.getView(without, null, list);
		assertEquals(View.GONE, recycled.findViewById(R.id.item_news_head).getVisibility());
		// The view of the row without a picture is passed back as convertView for a row with one,
		// and the header must be visible again.
		recycled = rows.getView(with, recycled, list);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.item_news_head).getVisibility());
	}
}
