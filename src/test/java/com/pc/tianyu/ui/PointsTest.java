/*
 * Covers the points tab under Robolectric: the daily sign-in, sharing the app, the balance and its
 * paged history, and buying points through the billing stub. Screens are built with next() from
 * the Intents their callers recorded, or opened directly as SimpleBackActivity pages by
 * SimpleBackPage value. PayService.setPaid decides whether a payment completes. The @After hook
 * resets it to unpaid, so a test that sets it cannot affect the next one.
 */
package com.pc.tianyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pc.tianyu.AppTest;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.widget.listview.PullToRefreshList;

import java.util.concurrent.Callable;

import billing.PayService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The 绩点 tab: daily sign-in, sharing the app, the balance and its history, buying points. */
public class PointsTest extends AppTest {

	@After
	public void unpaid() {
		PayService.setPaid(false);
	}

	private static Main pointsTab() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// bottombar_content4 is the points tab. Idling the looper lets the tab's start-up work run
		// before the test looks at it.
		main.findViewById(R.id.bottombar_content4).performClick();
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** Builds the activity that `from` started last, which must be of class c. */
	private static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitForText(final Activity a, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(a, id));
			}
		});
	}

	@Test
	public void signInNeedsLoginAndEarnsPoints() throws Exception {
		Main main = pointsTab();
		// While logged out, tapping sign starts Login. After logIn the same tap earns 10 points,
		// taking the store user from 500 to 510.
		main.findViewById(R.id.sign).performClick();
		assertEquals(Login.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		logIn("13800000001", "123456");
		main.findViewById(R.id.sign).performClick();
		waitForToast("签到成功，获得10个绩点");
		assertEquals(510, store.userByTel("13800000001").points);
	}

	@Test
	public void shareTheAppToEachPlatform() throws Exception {
		logIn("13800000001", "123456");
		Main main = pointsTab();
		main.findViewById(R.id.share).performClick();
		ShareActivity share = next(main, ShareActivity.class);
		for (int id : new int[] { R.id.share_wechant, R.id.share_frends, R.id.share_qq, R.id.share_kongjian,
				R.id.share_sina }) {
			// The toast record is reset for each platform, so every wait sees only that platform's
			// toast.
			ShadowToast.reset();
			share.findViewById(id).performClick();
			waitForToast("分享成功！");
		}
	}

	@Test
	public void balanceAndHistory() throws Exception {
		logIn("13800000001", "123456");
		Main main = pointsTab();
		main.findViewById(R.id.personal_point).performClick();
		SimpleBackActivity achievement = next(main, SimpleBackActivity.class);
		// 500 is the store user's starting balance, the same figure the sign-in test raises to
		// 510.
		waitForText(achievement, R.id.remain_tv, "500");

		achievement.findViewById(R.id.point_detail).performClick();
		SimpleBackActivity detail = next(achievement, SimpleBackActivity.class);
		final ListView list = ((PullToRefreshList) detail.findViewById(R.id.point_detail_list)).getRefreshView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// The ListView wraps its adapter to add header and footer views. Rows are counted on the
		// wrapped adapter, so those views are left out.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(View.GONE, detail.findViewById(R.id.empty_layout_point_detail).getVisibility());
		// the user's five records, newest first: the latest is the 200 points given to a goods item
		assertEquals(5, rows.getCount());
		// Row 0 of the wrapped adapter is the newest record, and points spent are shown with a
		// minus sign.
		TextView row = (TextView) rows.getView(0, null, list).findViewById(R.id.point_count);
		assertEquals("-200", row.getText().toString());
	}

	@Test
	public void buyPointsPaidAndUnpaid() throws Exception {
		logIn("13800000001", "123456");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class)
				.putExtra(SimpleBackActivity.CONTENT_KEY, SimpleBackPage.Point.getValue());
		SimpleBackActivity achievement = Robolectric.buildActivity(SimpleBackActivity.class, open).setup().get();
		achievement.findViewById(R.id.deposit).performClick();
		SimpleBackActivity deposit = next(achievement, SimpleBackActivity.class);
		waitForText(deposit, R.id.dposit_remain, "余额：500");
		// The preset shows 19.6元 against an original price of 20元, a 2% discount. Typing 300
		// points gives 2.94元, which is 3元 less the same 2%.
		deposit.findViewById(R.id.dposit_twopoint).performClick();
		assertEquals("19.6元", text(deposit, R.id.now_size));
		assertEquals("(原价：20元)", text(deposit, R.id.cost_price));
		((EditText) deposit.findViewById(R.id.dposit_otherpoint)).setText("300");
		assertEquals("2.94元", text(deposit, R.id.now_size));

		// With setPaid false the pay page stays open after 支付未完成, yet an order for 300 points is
		// already stored. The paid retry finishes with RESULT_OK and adds a second order.
		deposit.findViewById(R.id.point_pay_btn).performClick();
		SimpleBackActivity pay = next(deposit, SimpleBackActivity.class);
		assertEquals("充值300绩点", text(pay, R.id.pay_point));
		pay.findViewById(R.id.pay_btn).performClick();
		waitForToast("支付未完成");
		assertFalse(pay.isFinishing());
		assertEquals("300", store.payOrders.get(0).get("point"));

		PayService.setPaid(true);
		pay.findViewById(R.id.pay_btn).performClick();
		waitForToast("支付成功");
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pay).getResultCode());
		assertEquals(2, store.payOrders.size());
	}
	@Test
	public void historyLoadsEachPageOnceAlsoAfterAPullDown() throws Exception {
		// Each added record is type 3 and worth 10 points. Together with the user's five existing
		// records, as balanceAndHistory shows, this gives the 22.
		for (int i = 0; i < 17; i++) { // 22 records in all: two pages of 11
			store.record(store.userByTel("13800000001"), 3, "签到加绩点", 10);
		}
		logIn("13800000001", "123456");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class)
				.putExtra(SimpleBackActivity.CONTENT_KEY, SimpleBackPage.PointDetail.getValue());
		SimpleBackActivity detail = Robolectric.buildActivity(SimpleBackActivity.class, open).setup().get();
		PullToRefreshList pull = (PullToRefreshList) detail.findViewById(R.id.point_detail_list);
		final ListView list = pull.getRefreshView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(11, rows.getCount());
		// Page 2 must be added exactly once, both before and after a pull-down resets the list to
		// page 1, so no page is ever loaded twice.
		ChannelTest.pullUp(pull);
		assertEquals(22, rows.getCount());
		ChannelTest.pullDown(pull);
		assertEquals(1 + 11, rows.getCount()); // the blank first entry and page 1
		ChannelTest.pullUp(pull);
		assertEquals(1 + 22, rows.getCount());
	}
}
