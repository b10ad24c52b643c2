/*
 * Robolectric tests that drive Main's channel tabs, an item's detail page and the title bar's
 * pages against the stub server's Store. Each test opens a tab with open(), which clicks it, polls
 * with waitFor until the list has item rows, and drains the main looper. Each PAGES row ties a tab
 * to its list view, its store list, the adapter row where items begin and the store index the list
 * starts from, so adapter Ads are matched to Store.Items by id. pullDown and pullUp feed synthetic
 * MotionEvent drags to trigger reloads and paging. next() takes the started Intent and checks
 * which SimpleBackPage it names.
 */
package com.pc.tianyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pc.tianyu.AppTest;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.widget.listview.ILoadingLayout;
import com.pc.tianyu.widget.listview.PullToRefreshList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import pl.droidsonroids.gif.GifDrawable;
import stubserver.Store;

/**
 * The news tab's channel pages (旅游, 房产, 传媒, 段子, 游戏), an item's detail page, and the
 * title bar's 落地服务商 (join application) and 签到 pages.
 */
public class ChannelTest extends AppTest {

	/** tab, list, store list, adapter row of the first item, store index of the first item */
	private static final Object[][] PAGES = {
			{ R.id.ckTv_travel, R.id.travellist_mod, "travel", 1, 12 }, // head row, list from page 2 of 12
			{ R.id.chtv_house, R.id.houselist_mod, "house", 1, 11 }, // head row, list from page 2 of 11
			{ R.id.chtv_media, R.id.medialist_mod, "media", 0, 0 },
			{ R.id.chtv_duanzi, R.id.jokelist_mod, "joke", 0, 0 },
			{ R.id.chtv_game, R.id.gamelist_mod, "game", 1, 0 } }; // blank banner row

	/**
	 * setup() runs the whole create-start-resume sequence, so Main is on screen and its tabs can
	 * be clicked at once.
	 */
	static Main start() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	/** Shows a channel page by its tab and waits for its first page of rows. */
	static PullToRefreshList open(Main main, int tab, int listId) throws Exception {
		// The tab click only switches pages, and the list's rows arrive later from the stub
		// server.
		main.findViewById(tab).performClick();
		final PullToRefreshList pull = (PullToRefreshList) main.findViewById(listId);
		final ListView list = pull.getRefreshView();
		// An adapter that holds only header and footer rows means the first page has not come back
		// yet, so waiting only for a non-null adapter would be too early.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null
						&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		// Runs the posted layout work so that callers of row() find laid-out children.
		ShadowLooper.idleMainLooper();
		return pull;
	}

	/** The row view at this adapter position, scrolled into sight. */
	static View row(ListView list, int position) {
		// setSelection scrolls the position into the visible range, and idling the looper lets the
		// list lay out its children before one is read.
		list.setSelection(position);
		ShadowLooper.idleMainLooper();
		// Children are indexed from the first visible position: position 5 with first visible 3 is
		// child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps a list row the way a finger's click ends. */
	static void tap(ListView list, int position) {
		// The id comes from the adapter, so an item listener that reads it sees what a real tap
		// would give.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** The next page started from this activity, which must be the given SimpleBackPage. */
	static Intent next(Activity from, SimpleBackPage page) {
		// getNextStartedActivity removes the intent it returns, so each tap's intent is read once,
		// and a second call with no new start yields null.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		// A missing CONTENT_KEY reads as 0, which fails the comparison instead of passing
		// silently.
		assertEquals(page.getValue(), intent.getIntExtra(SimpleBackActivity.CONTENT_KEY, 0));
		return intent;
	}

	static Ad detailAd(Intent intent) {
		// The detail page gets its Ad as a Serializable under "addetail" inside the DATA_KEY
		// bundle.
		return (Ad) intent.getBundleExtra(SimpleBackActivity.DATA_KEY).getSerializable("addetail");
	}

	static SimpleBackActivity show(Intent intent) {
		// Builds the page the intent would start and runs its full lifecycle, since Robolectric
		// does not start it on its own.
		return Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
	}

	static String title(Activity page) {
		return ((TextView) page.findViewById(R.id.titlebar_text_title)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Runs every channel in one Main, so each tab switch must leave the earlier pages working.
	 */
	@Test
	public void eachChannelListsItsItemsAndATapOpensTheItem() throws Exception {
		Main main = start();
		for (Object[] page : PAGES) {
			ListView list = open(main, (Integer) page[0], (Integer) page[1]).getRefreshView();
			// page[4] skips the items that travel and house show in their head, so this is the
			// first item in the plain list.
			Store.Item first = store.list((String) page[2]).get((Integer) page[4]);
			int row = (Integer) page[3];
			// Ad ids are strings and Store ids are numbers, so the store id is turned into a
			// string before comparing.
			assertEquals(first.id + "", ((Ad) list.getAdapter().getItem(row)).getId());
			tap(list, row);
			// Each tap's intent is taken off the queue here, so the next channel's tap is read on
			// its own.
			Ad opened = detailAd(next(main, SimpleBackPage.AdDetail));
			assertEquals(first.id + "", opened.getId());
			assertEquals(first.adviceType, opened.getAdviceType());
		}
		// the pages stay alive while others show (the house page ends Main when its view goes)
		assertFalse(main.isFinishing());
	}

	/**
	 * Travel and house put a head view at row 0 that shows the first ten store items, loaded
	 * separately from the list.
	 */
	@Test
	public void travelAndHouseHeadsShowTheirFirstTenItems() throws Exception {
		Main main = start();
		for (Object[] page : new Object[][] { PAGES[0], PAGES[1] }) {
			ListView list = open(main, (Integer) page[0], (Integer) page[1]).getRefreshView();
			List<Store.Item> items = store.list((String) page[2]);
			final View head = row(list, 0);
			// The head fills its small lists after the main list arrives, so the last container to
			// fill marks the head as ready.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ((ViewGroup) head.findViewById(R.id.head_normal_img_contain)).getChildCount() > 0;
				}
			});
			// The two large slots show the first and fifth store items (indexes 0 and 4).
			assertEquals(items.get(0).general, text(head, R.id.head_one_general_tv));
			assertEquals(items.get(4).general, text(head, R.id.head_two_general_tv));
			// Each pair is a container and the store index of the first row of its small list:
			// left starts at 1, right at 5, normal at 8.
			int[][] lists = { { R.id.head_left_img_contain, 1 }, { R.id.head_right_img_contain, 5 },
					{ R.id.head_normal_img_contain, 8 } };
			for (int[] l : lists) {
				ListView small = (ListView) head.findViewById(l[0]).findViewById(R.id.head_list);
				assertEquals(items.get(l[1]).id + "", ((Ad) small.getAdapter().getItem(0)).getId());
			}
			head.findViewById(R.id.head_two_img).performClick();
			assertEquals(items.get(4).id + "", detailAd(next(main, SimpleBackPage.AdDetail)).getId());
			ListView right = (ListView) head.findViewById(R.id.head_right_img_contain).findViewById(R.id.head_list);
			// Row 1 of the right list is store item 5 + 1 = 6, which the next assertion checks.
			right.performItemClick(right.getChildAt(1), 1, 1);
			assertEquals(items.get(6).id + "", detailAd(next(main, SimpleBackPage.AdDetail)).getId());
		}
	}

	@Test
	public void pullingUpAfterAPullDownAddsTheNextPagesOnceAndThenEnds() throws Exception {
		// each list gets a full first page and a part second one
		int[] extra = { 16, 11, 10, 9, 8 };
		// Extra items are appended per channel so that paging has a second, partial page to fetch.
		for (int i = 0; i < PAGES.length; i++) {
			for (int n = 0; n < extra[i]; n++) {
				Store.Item item = new Store.Item();
				// nextId keeps the added ids distinct from the seed's.
				item.id = store.nextId();
				// The channel name from PAGES is stored as adviceType, the same string the test
				// passes to store.list.
				item.adviceType = (String) PAGES[i][2];
				item.title = item.adviceType + " more " + n;
				item.general = item.title;
				item.info = "<p>" + item.title + "</p>";
				store.items.add(item);
			}
		}
		Main main = start();
		for (Object[] page : PAGES) {
			PullToRefreshList pull = open(main, (Integer) page[0], (Integer) page[1]);
			// The pull-down resets the list to its first page before paging starts.
			pullDown(pull);
			// The first pull-up fetches the partial second page, and the second one finds nothing
			// left, so the footer should settle on NO_MORE_DATA.
			pullUp(pull);
			pullUp(pull);
			ListView list = pull.getRefreshView();
			List<String> shown = new ArrayList<String>();
			// Starts at page[3] to skip the head row and stops before the footer, so only item
			// rows are collected.
			for (int r = (Integer) page[3]; r < list.getAdapter().getCount() - list.getFooterViewsCount(); r++) {
				shown.add(((Ad) list.getAdapter().getItem(r)).getId());
			}
			List<String> all = new ArrayList<String>();
			List<Store.Item> items = store.list((String) page[2]);
			// Starting at page[4] lines the store's items up with what the list shows after its
			// head.
			for (Store.Item item : items.subList((Integer) page[4], items.size())) {
				all.add(item.id + "");
			}
			// The channel name is the failure message, so a mismatch tells which channel broke.
			assertEquals(page[2].toString(), all, shown);
			assertEquals(ILoadingLayout.State.NO_MORE_DATA, pull.getFooterLoadingLayout().getState());
		}
	}

	/** Drags the list down from its top, as a finger does, and waits for the reload. */
	static void pullDown(PullToRefreshList pull) throws Exception {
		// A pull-down is only taken from the list's top, so the list is scrolled there and laid
		// out first.
		pull.getRefreshView().setSelection(0);
		ShadowLooper.idleMainLooper();
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f;
		// The finger goes down 10px from the top and moves 30px every 20ms for ten steps, ending
		// 300px lower at y=310.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int step = 1; step <= 10; step++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, 10 + step * 30, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 310, 0));
		// The header is the first child of the PullToRefreshList, and it must already read
		// "refreshing" right after the finger lifts.
		final TextView header = (TextView) pull.getChildAt(0);
		final String refreshing = header.getContext().getString(R.string.pull_header_refreshing);
		assertEquals(refreshing, header.getText().toString());
		// The header leaving the refreshing text marks the reload as done.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !refreshing.equals(header.getText().toString());
			}
		});
	}

	/** Drags the list up, as a finger does, until it asks for more, and waits for the answer. */
	static void pullUp(final PullToRefreshList pull) throws Exception {
		// The count before dragging tells whether a drag has already added rows.
		ListView list = pull.getRefreshView();
		int rows = list.getAdapter().getCount();
		// Drags up to 30 times and stops once rows grow or the footer leaves RESET, for example
		// into REFRESHING or NO_MORE_DATA.
		for (int i = 0; i < 30 && list.getAdapter().getCount() == rows
				&& pull.getFooterLoadingLayout().getState() == ILoadingLayout.State.RESET; i++) {
			long t = SystemClock.uptimeMillis();
			// Each drag starts 10px above the bottom and moves up 20px per step, 200px in all.
			float x = pull.getWidth() / 2f, y = pull.getHeight() - 10;
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int step = 1; step <= 10; step++) {
				pull.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, y - step * 20, 0));
			}
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - 200, 0));
			// Lets the list scroll and post its load request before the loop checks again.
			ShadowLooper.idleMainLooper();
		}
		// The request may still be running after the loop, so this waits until the footer shows
		// its result.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pull.getFooterLoadingLayout().getState() != ILoadingLayout.State.REFRESHING;
			}
		});
	}

	@Test
	public void jokesShowTheirGifsAndShareARow() throws Exception {
		Main main = start();
		final ListView list = open(main, R.id.chtv_duanzi, R.id.jokelist_mod).getRefreshView();
		// row 0 is a GIF joke, row 1 a picture, row 2 text only
		final View gifRow = row(list, 0);
		// The GIF is decoded after the row binds, so the test waits until a GifDrawable is set.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) gifRow.findViewById(R.id.joke_gif)).getDrawable() instanceof GifDrawable;
			}
		});
		assertEquals(View.VISIBLE, gifRow.findViewById(R.id.joke_gif).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.joke_img).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.joke_gif).getVisibility());
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.joke_gif).getVisibility());
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.joke_img).getVisibility());

		// Sharing from row 1 shows that the share dialog works for a picture joke as well.
		row(list, 1).findViewById(R.id.joke_share).performClick();
		// The dialog's WeChat icon sends the share, and the success is only seen as a toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.share_icon_wx).performClick();
		waitForToast("WEIXIN 分享成功啦");
	}

	@Test
	public void detailShowsTheItemAndCountsTheRead() throws Exception {
		Main main = start();
		ListView list = open(main, R.id.chtv_media, R.id.medialist_mod).getRefreshView();
		tap(list, 1);
		// The media page has no head row (page[3] is 0), so row 1 is store item 1.
		final Store.Item item = store.list("media").get(1);
		// The visit count is taken before the detail page opens so that its single increment can
		// be checked.
		final int reads = item.visitCount;
		final SimpleBackActivity detail = show(next(main, SimpleBackPage.AdDetail));
		// The read is counted on the server and the title arrives by request, so both are awaited
		// together.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return item.visitCount == reads + 1 && text(detail.getWindow().getDecorView(), R.id.addetail_tv_title).length() > 0;
			}
		});
		assertEquals(item.title, text(detail.getWindow().getDecorView(), R.id.addetail_tv_title));
		WebView web = (WebView) detail.findViewById(R.id.addetail_webview);
		// The body is shown through loadDataWithBaseURL, and the shadow keeps its last data for
		// comparison.
		assertEquals(item.info, Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data);
		detail.findViewById(R.id.titlebar_img_back).performClick();
		assertTrue(detail.isFinishing());
	}

	/**
	 * Sets the field text directly, with no typing events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void titleBarIconsOpenSignAndTheJoinApplication() throws Exception {
		Main main = start();
		// titlebar_action opens the 签到 page and titlebar_join opens the 落地服务商 page.
		main.findViewById(R.id.titlebar_action).performClick();
		SimpleBackActivity sign = show(next(main, SimpleBackPage.Sign));
		assertEquals(main.getString(R.string.sign), title(sign));

		main.findViewById(R.id.titlebar_join).performClick();
		SimpleBackActivity fall = show(next(main, SimpleBackPage.ServiceFall));
		assertEquals("落地服务商", title(fall));
		TextView intro = (TextView) fall.findViewById(R.id.service_intraduce);
		// The introduction ends in a ClickableSpan, so clicking its first span is the way to reach
		// the platform page.
		ClickableSpan[] more = ((Spanned) intro.getText()).getSpans(0, intro.length(), ClickableSpan.class);
		more[0].onClick(intro);
		SimpleBackActivity platform = show(next(fall, SimpleBackPage.Intraduce));
		assertEquals("平台介绍", title(platform));
		// The platform page loads a bundled asset page instead of a remote one.
		assertEquals("file:///android_asset/web/intraduce1.html",
				Shadows.shadowOf((WebView) platform.findViewById(R.id.intraduce_web)).getLastLoadedUrl());

		fall.findViewById(R.id.service_to_join).performClick();
		SimpleBackActivity join = show(next(fall, SimpleBackPage.JoinIn));
		type(join, R.id.et_name, "张天鱼");
		type(join, R.id.idcard, "110105194912310021");
		type(join, R.id.et_telphone, "13912345678");
		type(join, R.id.et_contactphone, "02888886666");
		type(join, R.id.et_email, "join@tianyu.example");
		type(join, R.id.et_company, "天鱼传媒");
		type(join, R.id.et_companyaddress, "成都市高新区");
		// The second radio choice is the one the server later records as applyType "市级代理".
		join.findViewById(R.id.twoRadio).performClick();
		join.findViewById(R.id.submit).performClick();
		// The first ID number is rejected on the page itself, so nothing reaches the store.
		waitForToast("身份证格式输入不对");
		assertTrue(store.joinApplications.isEmpty());

		// The same number ending in X is accepted, and the form is sent to the store.
		type(join, R.id.idcard, "11010519491231002X");
		join.findViewById(R.id.submit).performClick();
		waitForToast("加盟申请信息已提交，客服会在24小时内联系");
		assertEquals("市级代理", store.joinApplications.get(0).get("applyType"));
		assertEquals("13912345678", store.joinApplications.get(0).get("userMobile"));
	}

	@Test
	public void aMediaRowWithAPictureShowsAfterItsViewShowedOneWithout() throws Exception {
		ListView list = open(start(), R.id.chtv_media, R.id.medialist_mod).getRefreshView();
		// The wrapped adapter is indexed without the list's header offset.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		int without = 0;
		// Finds the first item that has no picture.
		while (((Ad) rows.getItem(without)).getImg() != null) {
			without++;
		}
		// A fresh view for an item without a picture hides media_layout, and that view is then
		// reused as convertView.
		View recycled = rows.getView(without, null, list);
		assertEquals(View.GONE, recycled.findViewById(R.id.media_layout).getVisibility());
		// Rebinding the reused view to item 0 must make media_layout visible again.
		assertEquals(View.VISIBLE, rows.getView(0, recycled, list).findViewById(R.id.media_layout).getVisibility());
	}

	@Test
	public void afterAPullDownEachChannelStartsWithItsFirstItem() throws Exception {
		Main main = start();
		for (Object[] page : PAGES) {
			PullToRefreshList pull = open(main, (Integer) page[0], (Integer) page[1]);
			pullDown(pull);
			// The list after a reload must begin at the same store item that the first load
			// showed.
			Store.Item first = store.list((String) page[2]).get((Integer) page[4]);
			assertEquals(page[2].toString(), first.id + "",
					((Ad) pull.getRefreshView().getAdapter().getItem((Integer) page[3])).getId());
		}
	}

	@Test
	public void headsShowWhenAFirstItemHasOnePictureOrNone() throws Exception {
		// House's first item gets a single picture path and travel's gets none, so both cases of
		// the head's first slot are covered.
		store.list("house").get(0).img = "|upload/h201a.png";
		store.list("travel").get(0).img = null;
		Main main = start();
		for (Object[] page : new Object[][] { PAGES[0], PAGES[1] }) {
			final View head = row(open(main, (Integer) page[0], (Integer) page[1]).getRefreshView(), 0);
			final String general = store.list((String) page[2]).get(0).general;
			// The head must still show the first item's general text, which proves it was built.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return text(head, R.id.head_one_general_tv).equals(general);
				}
			});
		}
	}

	@Test
	public void travelAndHouseWithFewerThanTenItemsStillOpen() throws Exception {
		for (String list : new String[] { "travel", "house" }) {
			// Keeps only the first nine items of each list, one fewer than the head asks for.
			store.items.removeAll(store.list(list).subList(9, store.list(list).size()));
		}
		Main main = start();
		for (Object[] page : new Object[][] { PAGES[0], PAGES[1] }) {
			main.findViewById((Integer) page[0]).performClick();
			final ListView list = ((PullToRefreshList) main.findViewById((Integer) page[1])).getRefreshView();
			// With nine items the list may show no item rows, so only the adapter is awaited.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return list.getAdapter() != null;
				}
			});
			// About a second of 20ms sleeps with the looper drained each time, since the head has
			// no visible sign of being finished.
			for (int i = 0; i < 50; i++) { // the head's own request
				Thread.sleep(20);
				ShadowLooper.idleMainLooper();
			}
			// The left container stays empty when the head has fewer than ten items to show.
			assertEquals(0, ((ViewGroup) row(list, 0).findViewById(R.id.head_left_img_contain)).getChildCount());
		}
	}

	@Test
	public void aChannelPageWhoseViewIsMadeAgainListsItsItems() throws Exception {
		Main main = start();
		// Indexed like PAGES: travel, house, media, joke and game sit at pager positions 1, 0, 3,
		// 4 and 5.
		int[] pagerPositions = { 1, 0, 3, 4, 5 };
		for (int p : new int[] { 0, 2, 3, 4 }) { // not 房产, whose view going ends Main
			Object[] page = PAGES[p];
			open(main, (Integer) page[0], (Integer) page[1]);
			android.support.v4.app.FragmentManager fm = main.getSupportFragmentManager();
			// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>".
			android.support.v4.app.Fragment f = fm.findFragmentByTag(
					"android:switcher:" + R.id.mod_frg_ViewPager + ":" + pagerPositions[p]);
			// Detaching destroys the fragment's view and attaching makes a new one.
			// executePendingTransactions runs each step now instead of on a later looper pass.
			fm.beginTransaction().detach(f).commit();
			fm.executePendingTransactions();
			fm.beginTransaction().attach(f).commit();
			fm.executePendingTransactions();
			// The list is read from the new view, because the one open() returned belonged to the
			// destroyed view.
			final ListView list = ((PullToRefreshList) f.getView().findViewById((Integer) page[1])).getRefreshView();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return list.getAdapter() != null
							&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
				}
			});
			Store.Item first = store.list((String) page[2]).get((Integer) page[4]);
			assertEquals(page[2].toString(), first.id + "", ((Ad) list.getAdapter().getItem((Integer) page[3])).getId());
		}
	}
}
