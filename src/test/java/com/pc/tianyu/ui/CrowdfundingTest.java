/*
 * Robolectric tests of the crowdfunding tab, run against the stub server's Store. crowdTab opens
 * Main on the second bottom tab, list() waits until a pager page's list has an adapter, and
 * openGoods taps a named row of the hot list and builds the detail activity it starts.
 * supportDialog opens the support dialog and waits until the detail fragment holds the user's
 * balance, so later checks see the real limit. In the data these tests use, one share costs 100
 * points. So goods 10 (智能手环) at 8600 of 200 shares, which is 20000 points, shows 43.0% and a bar
 * value of 8600.
 */
package com.pc.tianyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pc.tianyu.AppTest;
import com.pc.tianyu.R;
import com.pc.tianyu.adapter.CommodityAdapter;
import com.pc.tianyu.domain.Goods;
import com.pc.tianyu.widget.listview.PullToRefreshList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

/** The 众筹 tab: goods lists, the goods detail, supporting a goods item with points, its supporters. */
public class CrowdfundingTest extends AppTest {

	private static Main crowdTab() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.bottombar_content2).performClick();
		// Idling runs the fragment work the tab click posts, so the pager and its fragments exist
		// before a test looks for them.
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** The list of pager page i (0 最热, 1 最新, 2 已完成), once its first page has loaded. */
	private static ListView list(Main main, int page) throws Exception {
		ViewPager pager = (ViewPager) main.findViewById(R.id.crawd_funding_viewpage);
		// The fragment is reached through the pager's adapter by position: 0 is the hot list, 1
		// the newest and 2 the completed goods.
		Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
		final ListView list = ((PullToRefreshList) f.getView().findViewById(R.id.frg_crawd_funding_listview))
				.getRefreshView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the adapter is awaited, not a row count, so a page whose first load is
				// empty still counts as loaded.
				return list.getAdapter() != null;
			}
		});
		return list;
	}

	private static List<String> names(ListView list) {
		// The ListView's adapter wraps the goods adapter with header and footer views; unwrapping
		// it limits the count and the items to Goods rows.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			r.add(((Goods) rows.getItem(i)).getName());
		}
		return r;
	}

	/** Taps the goods row of this name in the 最热 list and opens the detail page it starts. */
	private static SimpleBackActivity openGoods(Main main, String name) throws Exception {
		ListView list = list(main, 0);
		// The name must be in the hot list, because indexOf gives -1 for a name that is not there.
		int row = names(list).indexOf(name);
		list.performItemClick(null, row, row);
		// The intent is read from Main's shadow, because the list lives in a fragment of Main.
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the support dialog and waits until the page has the user's balance. */
	private static Dialog supportDialog(SimpleBackActivity page, final int balance) throws Exception {
		page.findViewById(R.id.commodity_support_btn).performClick();
		final Fragment commodity = page.getSupportFragmentManager().findFragmentById(R.id.main_content);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The detail fragment keeps the fetched balance in its field data. Waiting for it
				// keeps the dialog's plus button from checking against a balance that has not
				// loaded yet.
				return (Integer) ReflectionHelpers.getField(commodity, "data") == balance;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsListGoodsAndATapShowsItsDetail() throws Exception {
		Main main = crowdTab();
		List<String> hot = new ArrayList<String>(), done = new ArrayList<String>();
		// The expected lists are built in store order and filtered by isHot and isCompleted, so
		// the app must keep the server's order.
		for (Store.Goods g : store.goods) {
			if (g.isHot)
				hot.add(g.name);
			if (g.isCompleted)
				done.add(g.name);
		}
		assertEquals(hot, names(list(main, 0)));
		// Tapping the completed label must move the pager to page 2 as well as load that page's
		// list.
		main.findViewById(R.id.crawd_funding_completed).performClick();
		assertEquals(2, ((ViewPager) main.findViewById(R.id.crawd_funding_viewpage)).getCurrentItem());
		assertEquals(done, names(list(main, 2)));

		SimpleBackActivity page = openGoods(main, "智能手环");
		assertEquals("共200份", text(page, R.id.commodity_totle_point));
		assertTrue(text(page, R.id.commodity_endtime_tv).startsWith("此项目必须在2030-06-30 23:59前得到200份的支持"));
		assertEquals("进度43.0%", text(page, R.id.commodity_curprogress));
		// The bar holds the raised points, 8600, while the text shows them as 43.0% of the 20000
		// points that 200 shares make.
		assertEquals(8600, ((ProgressBar) page.findViewById(R.id.commodity_pb)).getProgress());
	}

	@Test
	public void supportMovesPointsToTheGoods() throws Exception {
		logIn("13800000001", "123456");
		SimpleBackActivity page = openGoods(crowdTab(), "智能手环");
		Dialog d = supportDialog(page, 500);
		// Plus, plus, minus, plus leaves 2 shares: 200 points needed and 300 of the 500 balance
		// left.
		for (int id : new int[] { R.id.dialog_suppotadd, R.id.dialog_suppotadd, R.id.dialog_support_subtract,
				R.id.dialog_suppotadd }) {
			d.findViewById(id).performClick();
		}
		assertEquals("2", text(d, R.id.dialog_support_count));
		assertEquals("200", text(d, R.id.dialog_point_need_tv));
		assertEquals("300", text(d, R.id.dialog_point_remain_tv));
		// A successful support closes the dialog, so the test polls for that before checking the
		// store.
		d.findViewById(R.id.dialog_support_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals(300, store.userByTel("13800000001").points);
		// Goods 10 goes from 8600 to 8800, and the page that is already open shows the new total
		// on its bar without being reopened.
		assertEquals(8800, store.goods("10").currentPoint);
		assertEquals(8800, ((ProgressBar) page.findViewById(R.id.commodity_pb)).getProgress());
	}

	@Test
	public void supportIsRefusedLoggedOutOnLowBalanceAndWhenDone() throws Exception {
		Main main = crowdTab();
		openGoods(main, "智能手环").findViewById(R.id.commodity_support_btn).performClick();
		// Logged out, the support button must refuse before any dialog opens.
		waitForToast("请登录后再支持");

		logIn("13800000002", "abc123"); // 80 points
		Dialog d = supportDialog(openGoods(main, "智能手环"), 80);
		d.findViewById(R.id.dialog_suppotadd).performClick();
		// One share needs 100 points, more than the 80 held, so the tap is refused and the count
		// stays 0.
		waitForToast("您的绩点余额不足！");
		assertEquals("0", text(d, R.id.dialog_support_count));

		d = supportDialog(openGoods(main, "充电宝"), 80);
		d.findViewById(R.id.dialog_suppotadd).performClick();
		// 充电宝 is a completed goods item, so even its first share is refused with the completed
		// toast.
		waitForToast("该商品众筹已完成");
	}

	@Test
	public void supportersAreThoseOfTheOpenedGoods() throws Exception {
		SimpleBackActivity page = openGoods(crowdTab(), "蓝牙音箱");
		// join_person starts the supporters page for the opened goods, so only supports of goods
		// 11 are listed.
		page.findViewById(R.id.join_person).performClick();
		SimpleBackActivity people = Robolectric
				.buildActivity(SimpleBackActivity.class, Shadows.shadowOf(page).getNextStartedActivity()).setup().get();
		final ListView list = ((PullToRefreshList) people.findViewById(R.id.join_person_lv)).getRefreshView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(1, rows.getCount()); // only 小鱼儿 supported goods 11, with 200 points
		View row = rows.getView(0, null, list);
		assertEquals("小鱼儿", ((TextView) row.findViewById(R.id.person_nickName)).getText().toString());
		// 200 points at 100 a share shows as two shares.
		assertEquals("支持2份", ((TextView) row.findViewById(R.id.person_support_count)).getText().toString());
	}
	@Test
	public void supportDialogKeepsToTheBalanceAndShowsTheRaisedShares() throws Exception {
		logIn("13800000001", "123456"); // 500 points
		SimpleBackActivity page = openGoods(crowdTab(), "智能手环");
		Dialog d = supportDialog(page, 500);
		// Before any share is chosen, the remaining field shows the whole balance of 500.
		assertEquals("500", text(d, R.id.dialog_point_remain_tv));
		// Six taps would ask for 600 points; the sixth is refused, so the count stops at 5, which
		// uses exactly the 500 points.
		for (int i = 0; i < 6; i++) {
			d.findViewById(R.id.dialog_suppotadd).performClick();
		}
		waitForToast("您的绩点余额不足！");
		assertEquals("5", text(d, R.id.dialog_support_count));
		d.findViewById(R.id.dialog_support_subtract).performClick();
		d.findViewById(R.id.dialog_support_subtract).performClick();
		d.findViewById(R.id.dialog_support_btn).performClick(); // three shares
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// Three shares add 300 points, taking 8600 to 8900; 8900 of 20000 gives the 44.5% shown.
		assertEquals(8900, store.goods("10").currentPoint);
		assertEquals(8900, ((ProgressBar) page.findViewById(R.id.commodity_pb)).getProgress());
		assertEquals("进度 44.5%", text(page, R.id.commodity_curprogress));
	}

	@Test
	public void shareIconOpensTheShareDialog() throws Exception {
		SimpleBackActivity page = openGoods(crowdTab(), "智能手环");
		page.findViewById(R.id.commodity_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		// The share dialog is checked only by its type and whether it is showing.
		assertTrue(share instanceof com.pc.tianyu.view.ShareDialog && share.isShowing());
	}
	@Test
	public void pullUpAddsTheNextPageOfGoods() throws Exception {
		List<String> hot = new ArrayList<String>();
		for (int i = 0; i < 12; i++) { // 15 hot goods: a page of 11 and a page of 4
			Store.Goods g = new Store.Goods();
			g.id = store.nextId();
			g.name = "商品" + i;
			g.allPoint = 1000;
			g.isHot = true;
			// Twelve goods of 1000 points are added as hot; together with the three hot goods the
			// store already has, that makes 15.
			store.goods.add(g);
		}
		for (Store.Goods g : store.goods) {
			if (g.isHot)
				hot.add(g.name);
		}
		Main main = crowdTab();
		ListView list = list(main, 0);
		// The first load must show exactly the first 11 hot goods in store order.
		assertEquals(hot.subList(0, 11), names(list));
		PullToRefreshList pull = (PullToRefreshList) list.getParent();
		// pullUp from ChannelTest loads the next page, which appends the remaining 4.
		ChannelTest.pullUp(pull);
		assertEquals(hot, names(list));
		ChannelTest.pullDown(pull); // a reload shows page 1 again, and a pull-up then adds page 2
		assertEquals(hot.subList(0, 11), names(list));
		ChannelTest.pullUp(pull);
		assertEquals(hot, names(list));
	}
	@Test
	public void supportersLoadPageByPage() throws Exception {
		for (int u = 100; u < 107; u++) { // 8 supporters of goods 11: a page of 5 and a page of 3
			Store.Support sp = new Store.Support();
			sp.goodsId = 11;
			sp.userId = u;
			sp.point = 100;
			// Seven supports of 100 points, from users 100 to 106, join the one already on goods
			// 11, making 8 in all.
			store.supports.add(sp);
		}
		SimpleBackActivity page = openGoods(crowdTab(), "蓝牙音箱");
		page.findViewById(R.id.join_person).performClick();
		SimpleBackActivity people = Robolectric
				.buildActivity(SimpleBackActivity.class, Shadows.shadowOf(page).getNextStartedActivity()).setup().get();
		PullToRefreshList pull = (PullToRefreshList) people.findViewById(R.id.join_person_lv);
		final ListView list = pull.getRefreshView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(5, rows.getCount());
		ChannelTest.pullUp(pull);
		// The pull-up appends the second page of 3, making 8 rows.
		assertEquals(8, rows.getCount());
		ChannelTest.pullDown(pull);
		ChannelTest.pullUp(pull);
		assertEquals(1 + 8, rows.getCount()); // the blank first row and every supporter once
	}
	@Test
	public void aSupportTheServerRefusesRaisesNothing() throws Exception {
		logIn("13800000001", "123456"); // 500 points
		SimpleBackActivity page = openGoods(crowdTab(), "智能手环");
		Dialog d = supportDialog(page, 500);
		// Three shares send 300 of the 500 points, leaving 200.
		for (int i = 0; i < 3; i++) {
			d.findViewById(R.id.dialog_suppotadd).performClick();
		}
		d.findViewById(R.id.dialog_support_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		page.findViewById(R.id.commodity_support_btn).performClick(); // three shares again, 200 points left
		// The first support's dialog is tapped again with three shares against the 200 points
		// left, and the server refuses with its own message.
		d.findViewById(R.id.dialog_support_btn).performClick();
		waitForToast("绩点不足");
		// A refused support must leave goods 10 at 8900, both in the store and on the page's bar.
		assertEquals(8900, store.goods("10").currentPoint);
		assertEquals(8900, ((ProgressBar) page.findViewById(R.id.commodity_pb)).getProgress());
	}

	@Test
	public void aGoodsRowShowsItsOwnProgress() throws Exception {
		Main main = crowdTab();
		// List 1 holds the newest goods, which include both goods this test needs.
		ListView list = list(main, 1);
		CommodityAdapter rows = (CommodityAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The row built for 蓝牙音箱 is passed back as convertView for 保温杯. The adapter must therefore
		// overwrite the progress and share text instead of keeping the first goods' values.
		View recycled = rows.getView(names(list).indexOf("蓝牙音箱"), null, list);
		View cup = rows.getView(names(list).indexOf("保温杯"), recycled, list); // 0 of 3000 points
		assertEquals(0, ((ProgressBar) cup.findViewById(R.id.goods_pb)).getProgress());
		// 3000 points at 100 a share gives 30 shares.
		assertEquals("共30份", ((TextView) cup.findViewById(R.id.goods_totle_point)).getText().toString());
	}
}
