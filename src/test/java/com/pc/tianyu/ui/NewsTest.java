/*
 * Drives Main and its SimpleBackActivity pages under Robolectric against the base class's stub
 * store. It checks the title bar's city and weather, the version check and update download, the
 * news list with its paging, the hot banner, the detail pages, sharing and the scratch card. Most
 * tests begin with start(), so the list's first page is bound before rows are tapped or counted.
 * Robolectric only records the Intents a screen starts, so each test reads the next one from the
 * shadow, builds that activity itself, and feeds results back with receiveResult. Work that
 * finishes later is awaited with waitFor or waitForToast.
 */
package com.pc.tianyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pc.tianyu.AppTest;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.domain.AdnotComparable;
import com.pc.tianyu.domain.NewsAd;
import com.pc.tianyu.receiver.UpdataService;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.widget.Text_Rubbler;
import com.pc.tianyu.widget.listview.PullToRefreshList;

import java.io.Serializable;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Store;
import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The news tab and Main's title bar: the city and its weather, the update check, hot news and its detail, the hot
 * banner, sharing and the scratch card.
 */
public class NewsTest extends AppTest {

	/**
	 * Returns only after the list has an adapter with more than two rows, so the first page has
	 * been bound before a test taps or counts rows.
	 */
	private Main start() throws Exception {
		final Main main = Robolectric.buildActivity(Main.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = newsList(main);
				return list.getAdapter() != null && list.getAdapter().getCount() > 2;
			}
		});
		return main;
	}

	private static ListView newsList(Activity main) {
		// The refreshable container wraps the real ListView, and row taps and counts go to the
		// inner list that getRefreshView() returns.
		return ((PullToRefreshList) main.findViewById(R.id.newslist_mod)).getRefreshView();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the page the activity started last (a SimpleBackActivity page). */
	private static SimpleBackActivity openPage(Activity from, int page) {
		// The next recorded Intent is the one the last tap started. The assert checks that
		// CONTENT_KEY selects the expected page code, and reads 0 when the extra is missing.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(page, intent.getIntExtra(SimpleBackActivity.CONTENT_KEY, 0));
		return Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
	}

	/** Opens a SimpleBackActivity page by its code with one serializable extra. */
	private static SimpleBackActivity page(int code, String key, Serializable value) {
		// The value is nested in a Bundle stored under DATA_KEY, the same shape the page hands
		// back through getBundleData(), as hotBannerImageOpensItsAd reads it.
		Bundle data = new Bundle();
		data.putSerializable(key, value);
		return Robolectric.buildActivity(SimpleBackActivity.class, new Intent()
				.putExtra(SimpleBackActivity.CONTENT_KEY, code).putExtra(SimpleBackActivity.DATA_KEY, data)).setup().get();
	}

	/** Taps the list row that shows this item (matched by id). */
	private static void tapRow(ListView list, int id) {
		// Searches by id instead of by index, because header, blank and ad rows shift the
		// positions of news items.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// Non-NewsAd rows and rows with a null id are skipped. The null check has to come
			// first, because comparing getId() with an int unboxes it.
			if (row instanceof NewsAd && ((NewsAd) row).getId() != null && ((NewsAd) row).getId() == id) {
				// Passing a null view still fires the list's OnItemClickListener at position i,
				// with the row id the list reports for it.
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
				return;
			}
		}
		// Reached when no loaded row carries the id, for example when the item is not on the first
		// page.
		throw new AssertionError("no row for " + id);
	}

	@Test
	public void choosingACityShowsItsWeather() throws Exception {
		final Main main = start();
		// With no located city the title bar shows this placeholder, and tapping it starts
		// LocateCity.
		assertEquals("选择城市", text(main, R.id.titlebar_text_menu)); // no city was located
		main.findViewById(R.id.titlebar_text_menu).performClick();
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		LocateCity locate = Robolectric.buildActivity(LocateCity.class, intent).setup().get();
		ListView cities = (ListView) locate.findViewById(R.id.locate_list);
		int beijing = -1;
		// Finds the city row by its text instead of a fixed index. If the city is missing, beijing
		// stays -1.
		for (int i = 0; i < cities.getCount(); i++) {
			if ("北京".equals(cities.getItemAtPosition(i))) {
				beijing = i;
			}
		}
		Shadows.shadowOf(cities).performItemClick(beijing);
		assertTrue(locate.isFinishing());
		// Hands LocateCity's result code and Intent to Main, as the system does when the finishing
		// screen closes.
		Shadows.shadowOf(main).receiveResult(intent, Shadows.shadowOf(locate).getResultCode(),
				Shadows.shadowOf(locate).getResultIntent());

		assertEquals("北京", text(main, R.id.titlebar_text_menu));
		// The choice is saved under "city". The default passed here differs from the expected
		// value, so the assert fails if nothing was stored.
		assertEquals("北京", SharedPreferencesUtils.getParam(main, "city", "成都"));
		// Weather arrives after the city changes, so the test waits until the text ends with the
		// weather word before comparing.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(main, R.id.titlebar_text_back).endsWith("晴");
			}
		});
		Store.City weather = store.weather.get("北京");
		// The format is the temperature, "℃", three spaces and the weather word. For example, now
		// 20 with weather 晴 gives "20℃   晴".
		assertEquals(weather.now + "℃   " + weather.weather, text(main, R.id.titlebar_text_back));
		// getCreatedFromResId shows which drawable resource the icon was loaded from, so the
		// weather word chose the 晴 icon.
		assertEquals(R.drawable.qing, Shadows.shadowOf(((ImageView) main.findViewById(R.id.titlebar_img_weather))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		// A versionCode above the app's own makes the start-up check show the update dialog
		// without any tap.
		store.version.versionCode = 20;
		final Main main = Robolectric.buildActivity(Main.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到最新版本", Shadows.shadowOf(dialog).getMessage().toString());
		// The positive button starts UpdataService. Idling the main looper runs any posted work
		// before the started service is read.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent start = Shadows.shadowOf(main).getNextStartedService();
		// Robolectric does not run started services on its own, so the service is built from the
		// recorded Intent and started to enqueue the download.
		Robolectric.buildService(UpdataService.class, start).create().startCommand(0, 1);

		// the system's download service takes the request, and reports it done
		DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		// Request 0 is the first one enqueued, which the shadow treats as download id 0. The
		// completion broadcast below uses that id.
		ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(Shadows.shadowOf(dm).getRequest(0));
		assertEquals("https://www.updates.example/download/fishsky.apk", request.getUri().toString());
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// A broadcast with the matching id while the request is marked successful is what leads to
		// the install Intent.
		main.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		ShadowLooper.idleMainLooper();
		// The installer is started from the application context, so it is read from the
		// application's shadow, not from Main's.
		Intent install = Shadows.shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(dm.getUriForDownloadedFile(0), install.getData());
	}

	@Test
	public void settingsOfferOnlyANewerVersion() throws Exception {
		// Page code 2 is the settings page. The first check runs with the store's default version,
		// so no update is offered.
		SimpleBackActivity setting = Robolectric.buildActivity(SimpleBackActivity.class,
				new Intent().putExtra(SimpleBackActivity.CONTENT_KEY, 2)).setup().get();
		setting.findViewById(R.id.account_setting_update).performClick();
		waitForToast("当前版本为最新版本了");
		assertEquals(View.GONE, setting.findViewById(R.id.check_img).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With a newer version the same button shows check_img and the dialog, and confirming it
		// starts UpdataService with the URL under "downloadurl".
		store.version.versionCode = 20;
		setting.findViewById(R.id.account_setting_update).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals(View.VISIBLE, setting.findViewById(R.id.check_img).getVisibility());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent start = Shadows.shadowOf(setting).getNextStartedService();
		assertEquals(UpdataService.class.getName(), start.getComponent().getClassName());
		assertEquals("https://www.updates.example/download/fishsky.apk", start.getStringExtra("downloadurl"));
	}

	@Test
	public void hotNewsAndAdRowsOpenTheirDetail() throws Exception {
		Main main = start();
		// Taps the store's first news item by id. Page code 1 is the news detail page.
		Store.Item news = store.list("news").get(0);
		tapRow(newsList(main), news.id);
		final SimpleBackActivity detail = openPage(main, 1);
		final TextView title = (TextView) detail.findViewById(R.id.newsdetail_tv_title);
		// The detail is fetched after the page opens, and a non-empty title marks it as loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return title.getText().length() > 0;
			}
		});
		assertEquals(news.title, title.getText().toString());
		WebView web = (WebView) detail.findViewById(R.id.newsdetail_webview);
		// The news body goes into the WebView through loadDataWithBaseURL, so the shadow's last
		// such call holds the item's info.
		assertEquals(news.info, Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data);

		// an ad among the news opens the ad's page
		Store.Item ad = store.item("13");
		tapRow(newsList(main), ad.id);
		final SimpleBackActivity adPage = openPage(main, 8);
		final WebView adWeb = (WebView) adPage.findViewById(R.id.addetail_webview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Shadows.shadowOf(adWeb).getLastLoadedUrl() != null;
			}
		});
		assertEquals(ad.advertiseInfo, Shadows.shadowOf(adWeb).getLastLoadedUrl());
	}

	@Test
	public void pullingUpLoadsTheNextPage() throws Exception {
		final Main main = start();
		final ListView list = newsList(main);
		// The row count before paging. The drag loop stops as soon as the count grows.
		final int firstPage = list.getCount();
		// the user drags the list up until its end shows
		View pull = main.findViewById(R.id.newslist_mod);
		// Makes up to 20 drags until the count changes. Each drag is a DOWN at y=300, MOVEs from
		// 280 to 20 in steps of 20, then an UP, because one drag may not reach the end of the
		// list.
		for (int i = 0; i < 20 && list.getCount() == firstPage; i++) {
			long t = SystemClock.uptimeMillis();
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
			for (int y = 280; y >= 20; y -= 20) {
				pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
			}
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 20, 0));
			// Runs the callbacks the gesture posted before the loop checks the count again.
			ShadowLooper.idleMainLooper();
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > firstPage;
			}
		});
		// header + blank row + every news item + footer
		assertEquals(store.list("news").size() + 3, list.getCount());
	}

	@Test
	public void hotBannerImageOpensItsAd() throws Exception {
		Main main = start();
		// Row 0 is the header that holds the banner. Its ViewPager may be added after the view is
		// built, hence the wait.
		final View header = newsList(main).getAdapter().getView(0, null, newsList(main));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return header.findViewById(R.id.viewPager) != null;
			}
		});
		ViewPager pager = (ViewPager) header.findViewById(R.id.viewPager);
		View shown = null;
		// The visible banner page is the child whose left edge equals the pager's scroll offset.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				shown = pager.getChildAt(i);
			}
		}
		// Each banner page keeps its AdnotComparable in the view tag. Its int id is compared below
		// with the String id of the Ad passed to the page.
		int adId = ((AdnotComparable) shown.getTag()).getId();

		// logged out: straight to the ad's page (AdTest has the points a logged-in tap earns)
		shown.performClick();
		SimpleBackActivity page = openPage(main, 8);
		Ad passed = (Ad) page.getBundleData().getSerializable("addetail");
		// The page receives an Ad carrying the banner's id as text and the type "advertise".
		assertEquals(String.valueOf(adId), passed.getId());
		assertEquals("advertise", passed.getAdviceType());
	}

	@Test
	public void newsAndAdPagesShareThroughTheSheet() throws Exception {
		// Id 1 is a news item the store can serve. Its title appearing means the page can be
		// shared.
		NewsAd news = new NewsAd();
		news.setId(1);
		SimpleBackActivity page = page(1, "newsdetail", news);
		final TextView title = (TextView) page.findViewById(R.id.newsdetail_tv_title);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return title.getText().length() > 0;
			}
		});
		page.findViewById(R.id.titlebar_img_menu).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		// On the news page the sheet's tianyu entry is hidden.
		assertEquals(View.GONE, sheet.findViewById(R.id.tianyu).getVisibility());
		sheet.findViewById(R.id.share_icon_wx).performClick();
		waitForToast("分享成功啦");

		// Ad pages take an Ad under "addetail" instead of a NewsAd under "newsdetail", and their
		// sheet shares through QQ with a toast of its own.
		Ad ad = new Ad();
		ad.setId("101");
		ad.setAdviceType("travel");
		page = page(8, "addetail", ad);
		page.findViewById(R.id.titlebar_img_menu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_icon_qq).performClick();
		waitForToast("QQ 分享成功啦");
	}

	/**
	 * Native graphics mode gives real pixel output, which the getPixel checks below depend on.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scratchCardRevealsItsText() throws Exception {
		final Main main = start();
		// chtv_house switches the tab. The scratch entry is added later, hence the wait before it
		// is tapped.
		main.findViewById(R.id.chtv_house).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.head_scratch_music) != null;
			}
		});
		main.findViewById(R.id.head_scratch_music).performClick();
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		ScanMusicActivity card = Robolectric.buildActivity(ScanMusicActivity.class, intent).setup().get();
		Text_Rubbler rubbler = (Text_Rubbler) card.findViewById(R.id.scan_music_rubbler);
		assertEquals("谢谢惠顾", rubbler.getText().toString());
		int w = rubbler.getWidth(), h = rubbler.getHeight();
		// The colour the cover must show at the centre before any stroke.
		int cover = 0xffd8d8d8;
		assertEquals(cover, drawn(rubbler).getPixel(w / 2, h / 2));

		// a stroke across the middle clears the cover under it, not elsewhere
		long t = SystemClock.uptimeMillis();
		// A horizontal stroke at half height from x=5 to w-5, with moves every 10 pixels. For
		// example, a width of 300 gives moves at x=10 through 290.
		rubbler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, h / 2, 0));
		for (int x = 10; x < w - 5; x += 10) {
			rubbler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, h / 2, 0));
		}
		rubbler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w - 5, h / 2, 0));
		Bitmap after = drawn(rubbler);
		// The centre lies on the stroke, so its pixel must differ from the cover. A pixel two rows
		// from the top is off the stroke and keeps the cover.
		assertTrue(after.getPixel(w / 2, h / 2) != cover);
		assertEquals(cover, after.getPixel(w / 2, 2));

		card.findViewById(R.id.scan_music_back_img).performClick();
		assertTrue(card.isFinishing());
	}

	/**
	 * Draws the view into a new ARGB_8888 bitmap of its laid-out size. A width or height of zero
	 * makes createBitmap throw.
	 */
	private static Bitmap drawn(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	@Test
	public void onlyTheAppsOwnFinishedDownloadIsInstalled() throws Exception {
		// Starts UpdataService directly from an Intent, with no activity involved.
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<UpdataService> service = Robolectric.buildService(UpdataService.class, new Intent()
				.putExtra("downloadurl", "http://www.updates.example/download/fishsky.apk")).create().startCommand(0, 1);
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(Shadows.shadowOf(dm).getRequest(0));
		// The first broadcast has the app's own id 0 but a failed status. The second is successful
		// but has id 7, which is not the app's request, so neither may start the installer.
		request.setStatus(DownloadManager.STATUS_FAILED);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		ShadowLooper.idleMainLooper();
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
		ShadowLooper.idleMainLooper();
		assertNull(Shadows.shadowOf(app).getNextStartedActivity());

		// the system restarts the killed service without an intent
		service.get().onStartCommand(null, 0, 2);
	}

	@Test
	public void missingNewsShowsTheErrorAndIsNotSharedEmpty() throws Exception {
		NewsAd news = new NewsAd();
		// Id 9999 is one the store cannot serve, so the page shows 内容不存在 and dismisses its loading
		// dialog.
		news.setId(9999);
		SimpleBackActivity page = page(1, "newsdetail", news);
		// Right after setup the latest dialog is the loading dialog shown while the item is
		// fetched.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitForToast("内容不存在");
		assertFalse(loading.isShowing());
		// With no item loaded, tapping share only shows the 等待加载中 toast.
		page.findViewById(R.id.titlebar_img_menu).performClick();
		waitForToast("等待加载中");
		assertSame(loading, ShadowDialog.getLatestDialog()); // no share sheet without the news
	}
}
