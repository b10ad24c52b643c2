/*
 * Robolectric tests of the 共赢圈 tab: the feed, praise, posting with pictures, comments, my posts
 * and the full-screen picture pager, checked against the stub server's Store. Helpers count and
 * find rows among the list's laid-out children, not through the adapter, so the tall h2000dp
 * screen is needed for every post to be laid out. logIn from AppTest chooses the acting user, and
 * tests that run without it check the login prompts. Pages started by a click are built from
 * getNextStartedActivity, and results are handed back with receiveResult.
 */
package com.pc.tianyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pc.tianyu.AppTest;
import com.pc.tianyu.R;
import com.pc.tianyu.adapter.MyGridAdapter;
import com.pc.tianyu.domain.CircleImg;
import com.pc.tianyu.domain.CircleInfo;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.view.EmojiTextView;
import com.pc.tianyu.widget.listview.PullToRefreshList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Store;

/** 共赢圈: the feed and praise, posting, comments, my posts, full-screen images. */
@Config(qualifiers = "h2000dp") // a screen tall enough to lay out every post of the feed
public class CircleTest extends AppTest {
	/** The seed's post 1 (by user 1, two pictures, two comments, praised by user 2) */
	private static final String POST1 = "今天去了宽窄巷子，人好多！";

	/** Main on the 共赢圈 tab, waiting until the feed shows rows posts. */
	private Main circleTab(final int rows) throws Exception {
		final Main main = Robolectric.buildActivity(Main.class).setup().get();
		// bottombar_content5 is the 共赢圈 tab of Main.
		main.findViewById(R.id.bottombar_content5).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Counting rows that have a content view leaves out the footer, so rows equal the
				// number of posts shown.
				return rows(feed(main), R.id.content) == rows;
			}
		});
		return main;
	}

	private static ListView feed(Activity a) {
		// The feed and the my-posts page both use lv_main, so this helper serves both.
		return ((PullToRefreshList) a.findViewById(R.id.lv_main)).getRefreshView();
	}

	/** How many rows of the list have a view with this id (the list's footer has none). */
	private static int rows(ListView list, int id) {
		int n = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(id) != null) {
				n++;
			}
		}
		return n;
	}

	/** The list row whose view with this id shows this text. */
	private static View row(ListView list, int id, String text) {
		// Only laid-out children are searched, so a post that is not on screen causes the
		// AssertionError.
		for (int i = 0; i < list.getChildCount(); i++) {
			View r = list.getChildAt(i);
			View v = r.findViewById(id);
			if (v != null && text.equals(((TextView) v).getText().toString())) {
				return r;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static PopupWindow latestPopup() {
		// The application shadow keeps the last popup shown, and it is null when none was shown,
		// which praiseNeedsLogin relies on.
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the row's comment icon and then the popup's item (0 赞, 1 评论) once the popup is up. */
	private void popup(View row, int item) throws Exception {
		row.findViewById(R.id.coment).performClick();
		// The popup appears after the click is handled, so the test waits until it is showing
		// before touching its items.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow p = latestPopup();
				return p != null && p.isShowing();
			}
		});
		// The popup's content children are its items in order: 0 is praise and 1 is comment.
		ViewGroup items = (ViewGroup) latestPopup().getContentView();
		items.getChildAt(item).performClick();
	}

	private static void waitForPraise(final Main main, final String shown) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The row is found again on each poll, because the list may rebind its rows after
				// the praise reply.
				return text(row(feed(main), R.id.content, POST1), R.id.tv_share_names).equals(shown);
			}
		});
	}

	@Test
	public void feedShowsPostsAndPraiseToggles() throws Exception {
		logIn("13800000001", "123456");
		final Main main = circleTab(3);
		// Child 0 is the newest post, which is the sign-in post in the seed.
		assertEquals("签到第七天，绩点+10", text(feed(main).getChildAt(0), R.id.content));
		final View post1 = row(feed(main), R.id.content, POST1);
		assertEquals("小鱼儿", text(post1, R.id.username));
		// The seed has user 2's praise, so one like shows before user 1 acts.
		assertEquals("有1喜欢", text(post1, R.id.tv_share_names));
		final ListView preview = (ListView) post1.findViewById(R.id.adapter_listview);
		// The comment preview loads separately, and post 1's two comments must arrive there.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return preview.getAdapter() != null && preview.getAdapter().getCount() == 2;
			}
		});

		popup(post1, 0);
		// User 1's praise raises the count to 2, and the store records it as "1:1".
		waitForPraise(main, "有2喜欢");
		assertTrue(store.praises.contains("1:1"));
		// A second praise by the same user removes it, so the count goes back to 1.
		popup(row(feed(main), R.id.content, POST1), 0);
		waitForPraise(main, "有1喜欢");
		assertFalse(store.praises.contains("1:1"));
	}

	@Test
	public void praiseNeedsLogin() throws Exception {
		Main main = circleTab(3);
		// Without logIn, the comment icon shows a login toast and no popup.
		feed(main).getChildAt(0).findViewById(R.id.coment).performClick();
		waitForToast("请登录后进行此操作！");
		assertNull(latestPopup());
	}

	/** A picture as the system picker hands it back: a Uri to a JPEG. */
	private static Intent picked(String name) throws Exception {
		// Writes an 8×8 JPEG into the cache dir and returns it the way a picker does, as the data
		// Uri of an Intent.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return new Intent().setData(Uri.fromFile(f));
	}

	@Test
	public void postWithTwoPicturesShowsInTheFeed() throws Exception {
		logIn("13800000001", "123456");
		final Main main = circleTab(3);
		// The menu icon starts SendMsgActivity, and the same intent is later used to deliver its
		// result back.
		main.findViewById(R.id.titlebar_img_menu).performClick();
		Intent open = Shadows.shadowOf(main).getNextStartedActivity();
		final SendMsgActivity send = Robolectric.buildActivity(SendMsgActivity.class, open).setup().get();
		((EditText) send.findViewById(R.id.sendmsg_text)).setText("春天来了");
		for (String name : new String[] { "a.jpg", "b.jpg" }) {
			send.findViewById(R.id.sendmsg_add).performClick();
			Intent pick = Shadows.shadowOf(send).getNextStartedActivity();
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			// receiveResult calls the page's onActivityResult with RESULT_OK and the picked file's
			// Uri.
			Shadows.shadowOf(send).receiveResult(pick, Activity.RESULT_OK, picked(name));
		}
		// After two picks the picture strip holds three children, one more than the pictures
		// picked.
		assertEquals(3, ((ViewGroup) send.findViewById(R.id.sendmsg_imgs)).getChildCount());
		send.findViewById(R.id.titlebar_text_menu).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return send.isFinishing();
			}
		});
		// The new post is the last one in the store.
		Store.Post post = store.circles.get(store.circles.size() - 1);
		assertEquals("春天来了", post.circleInfo);
		// circleImg holds the uploaded paths joined by commas.
		assertEquals(2, post.circleImg.split(",").length);
		// Uploads are keyed by "/" plus the path, and a JPEG begins with byte 0xFF, so the stored
		// bytes are the picked image.
		assertEquals((byte) 0xFF, store.uploads.get("/" + post.circleImg.split(",")[1])[0]);

		Intent result = Shadows.shadowOf(send).getResultIntent();
		// Returns the page's result to Main as the system would, which makes the feed reload.
		Shadows.shadowOf(main).receiveResult(open, Shadows.shadowOf(send).getResultCode(), result);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Four posts, with the new one at the top, show that the reload happened.
				return rows(feed(main), R.id.content) == 4
						&& text(feed(main).getChildAt(0), R.id.content).equals("春天来了");
			}
		});
	}

	@Test
	public void postNeedsLoginAndContent() throws Exception {
		// Built without an intent, and with no login yet, so the first send must ask for a login.
		SendMsgActivity send = Robolectric.buildActivity(SendMsgActivity.class).setup().get();
		send.findViewById(R.id.titlebar_text_menu).performClick();
		waitForToast("请登录后在发布心情");
		logIn("13800000001", "123456");
		send.findViewById(R.id.titlebar_text_menu).performClick();
		// Once logged in, an empty text with no pictures is refused as well.
		waitForToast("请输入发布内容或者图片");
	}

	@Test
	public void replyToACommentAndSeeTheList() throws Exception {
		logIn("13800000002", "abc123");
		Main main = circleTab(3);
		// Popup item 1 opens the comment page for post 1.
		popup(row(feed(main), R.id.content, POST1), 1);
		Intent open = Shadows.shadowOf(main).getNextStartedActivity();
		final SimpleBackActivity detail = Robolectric.buildActivity(SimpleBackActivity.class, open).setup().get();
		final ListView comments = (ListView) detail.findViewById(R.id.comentlist);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return comments.getAdapter() != null && comments.getAdapter().getCount() == 2;
			}
		});
		// The first comment's view comes from the adapter, since the page may not have laid out
		// its list.
		View first = comments.getAdapter().getView(0, null, comments);
		comments.performItemClick(first, 0, 0);
		EditText input = (EditText) detail.findViewById(R.id.et_sendmessage);
		// Tapping a comment turns the input into a reply, with the commenter's name in the hint.
		assertEquals("回复" + text(first, R.id.item_name) + ":", input.getHint().toString());
		input.setText("好呀");
		detail.findViewById(R.id.btn_send).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return comments.getAdapter().getCount() == 3;
			}
		});
		waitForToast("发送评论成功");
		// The input is cleared only after a successful send.
		assertEquals("", input.getText().toString());
		Store.Comment c = store.comments.get(store.comments.size() - 1);
		assertEquals("好呀", c.commentInfo);
		// The comment is stored against post 1 as user 2, the one logged in.
		assertEquals(1, c.circleId);
		assertEquals(2, c.userId);
	}

	@Test
	public void myPostsOpenAndDelete() throws Exception {
		logIn("13800000001", "123456");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The 发现 tab's fifth plugin opens the user's own posts.
		main.findViewById(R.id.bottombar_content3).performClick();
		main.findViewById(R.id.find_plugin_5).performClick();
		Intent open = Shadows.shadowOf(main).getNextStartedActivity();
		final SimpleBackActivity mine = Robolectric.buildActivity(SimpleBackActivity.class, open).setup().get();
		final ListView list = feed(mine);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list, R.id.item_collection_tv_desc) == 2;
			}
		});
		View post1 = row(list, R.id.item_collection_tv_desc, POST1);
		// The item position is the child index plus the first visible position.
		list.performItemClick(post1, list.indexOfChild(post1) + list.getFirstVisiblePosition(), 0);
		Intent detail = Shadows.shadowOf(mine).getNextStartedActivity();
		assertEquals(13, detail.getIntExtra(SimpleBackActivity.CONTENT_KEY, 0));
		Bundle post = detail.getBundleExtra(SimpleBackActivity.DATA_KEY);
		// The detail intent carries the post as a CircleInfo under "circleInfo".
		assertEquals(1, ((CircleInfo) post.getSerializable("circleInfo")).getId().intValue());

		post1.findViewById(R.id.item_collection_del).performClick();
		// Deleting asks for confirmation in a dialog, and its positive button sends the request.
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_positive).performClick();
		waitForToast("删除成功");
		assertNull(store.post("1"));
		// Lets the list relayout after the delete, so the child count reflects it.
		ShadowLooper.idleMainLooper();
		assertEquals(1, rows(list, R.id.item_collection_tv_desc));
		assertEquals("签到第七天，绩点+10", text(list.getChildAt(0), R.id.item_collection_tv_desc));
	}

	@Test
	public void pictureOpensFullScreen() throws Exception {
		Main main = circleTab(3);
		View post1 = row(feed(main), R.id.content, POST1);
		ViewGroup pictures = (ViewGroup) post1.findViewById(R.id.iv_user_img);
		// Post 1 has two pictures, so its next slot is INVISIBLE rather than GONE.
		assertEquals(View.VISIBLE, pictures.getChildAt(1).getVisibility());
		assertEquals(View.INVISIBLE, pictures.getChildAt(2).getVisibility());
		pictures.getChildAt(1).performClick();
		Intent open = Shadows.shadowOf(main).getNextStartedActivity();
		// Paths are compared because the server host is added in front of each stored path.
		assertEquals("/upload/circle1a.png", Uri.parse(open.getStringArrayListExtra("image_urls").get(0)).getPath());
		assertEquals("/upload/circle1b.png", Uri.parse(open.getStringArrayListExtra("image_urls").get(1)).getPath());

		final ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, open).setup().get();
		// The indicator "2/2" shows that the pager opened at the tapped second picture.
		assertEquals("2/2", text(pager.getWindow().getDecorView(), R.id.indicator));
		// The image view is created and filled asynchronously, so both are awaited.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ImageView image = (ImageView) pager.findViewById(R.id.image);
				return image != null && image.getDrawable() != null;
			}
		});
	}

	@Test
	public void aRecycledPostRowShowsOnlyItsOwnComments() throws Exception {
		Main main = circleTab(3);
		ListView list = feed(main);
		ListAdapter posts = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		int post1 = 0, post3 = 0; // post 1 has two comments, post 3 none
		// Finds the adapter positions of posts 1 and 3 by id, because the feed's order differs
		// from the ids.
		for (int i = 0; i < posts.getCount(); i++) {
			int id = ((CircleInfo) posts.getItem(i)).getId();
			post1 = id == 1 ? i : post1;
			post3 = id == 3 ? i : post3;
		}
		// Binds the view to post 3 first, so its comment list gets an empty adapter.
		View recycled = posts.getView(post3, null, list);
		final ListView comments = (ListView) recycled.findViewById(R.id.adapter_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return comments.getAdapter() != null;
			}
		});
		// Rebinding to post 1 starts loading its comments into the same view.
		posts.getView(post1, recycled, list);
		Thread.sleep(1000); // post 1's comments arrive and wait on the main looper
		ListAdapter shown = comments.getAdapter();
		posts.getView(post3, recycled, list); // the row shows post 3 again before they are handled
		// Runs main-looper tasks one at a time until the row's comment adapter changes or nothing
		// is left, so the late reply for post 1 gets handled.
		ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
		while (!looper.isIdle() && comments.getAdapter() == shown) {
			looper.runOneTask();
		}
		// The row now shows post 3, so the late reply for post 1 must not fill it with two
		// comments.
		assertEquals(0, comments.getAdapter().getCount());
	}

	@Test
	public void aRecycledRowOfMyPostsShowsItsPicture() throws Exception {
		logIn("13800000001", "123456");
		// Opens the my-posts page directly by its SimpleBackPage value, without going through
		// Main.
		SimpleBackActivity mine = Robolectric.buildActivity(SimpleBackActivity.class,
				new Intent().putExtra(SimpleBackActivity.CONTENT_KEY, SimpleBackPage.MyWin.getValue())).setup().get();
		final ListView list = feed(mine);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list, R.id.item_collection_tv_desc) == 2;
			}
		});
		ListAdapter posts = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Post 3 is the one without a picture, and its position depends on the order returned.
		int noPicture = ((CircleInfo) posts.getItem(0)).getId() == 3 ? 0 : 1;
		View recycled = posts.getView(noPicture, null, list);
		assertEquals(View.GONE, recycled.findViewById(R.id.item_collection_head).getVisibility());
		// Reusing the view for the post with a picture must make the head image visible again.
		recycled = posts.getView(1 - noPicture, recycled, list);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.item_collection_head).getVisibility());
	}

	@Test
	public void eachPicturesRowOpensItsOwnPictures() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		GridView grid = new GridView(main);
		CircleImg two = new CircleImg(), one = new CircleImg(), none = new CircleImg();
		// The URL field holds comma-separated paths, and the third CircleImg has none.
		two.setUrl("upload/a1.png,upload/a2.png");
		one.setUrl("upload/b1.png");
		MyGridAdapter pictures = new MyGridAdapter(grid, Arrays.asList(two, one, none), R.layout.user_img_item);
		View first = pictures.getView(0, null, grid);
		pictures.getView(1, null, grid);
		assertEquals(View.GONE, pictures.getView(2, null, grid).findViewById(R.id.iv_user_img).getVisibility());
		((ViewGroup) first.findViewById(R.id.iv_user_img)).getChildAt(1).performClick();
		List<String> urls = Shadows.shadowOf(main).getNextStartedActivity().getStringArrayListExtra("image_urls");
		assertEquals(2, urls.size());
		assertEquals("/upload/a2.png", Uri.parse(urls.get(1)).getPath());
	}

	@Test
	public void emojiTextTakesNullAndAPictureNameWithNoDrawable() throws Exception {
		EmojiTextView text = new EmojiTextView(RuntimeEnvironment.getApplication(), null);
		// A null text must not throw and shows as empty.
		text.setText(null);
		assertEquals("", text.getText().toString());
		// An img tag naming a picture with no drawable must still leave the text after it.
		text.setText("<img src=\"no_such_picture\">好");
		assertTrue(text.getText().toString().endsWith("好"));
	}

	@Test
	public void pullingDownMyPostsReloadsThem() throws Exception {
		logIn("13800000001", "123456");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.bottombar_content3).performClick();
		main.findViewById(R.id.find_plugin_5).performClick();
		Intent open = Shadows.shadowOf(main).getNextStartedActivity();
		SimpleBackActivity mine = Robolectric.buildActivity(SimpleBackActivity.class, open).setup().get();
		final ListView list = feed(mine);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list, R.id.item_collection_tv_desc) == 2;
			}
		});
		store.circles.remove(store.post("1")); // taken down from elsewhere
		// Uses ChannelTest's pull-down, since my posts use the same PullToRefreshList.
		ChannelTest.pullDown((PullToRefreshList) mine.findViewById(R.id.lv_main));
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
		// After the reload only post 3 remains, so the deleted post does not show.
		assertEquals(3, ((CircleInfo) list.getAdapter().getItem(0)).getId().intValue());
	}

	@Test
	public void aCommentThatTheServerRefusesIsNotReportedSent() throws Exception {
		logIn("13800000002", "abc123");
		Main main = circleTab(3);
		popup(row(feed(main), R.id.content, POST1), 1);
		Intent open = Shadows.shadowOf(main).getNextStartedActivity();
		SimpleBackActivity detail = Robolectric.buildActivity(SimpleBackActivity.class, open).setup().get();
		final ListView comments = (ListView) detail.findViewById(R.id.comentlist);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return comments.getAdapter() != null && comments.getAdapter().getCount() == 2;
			}
		});
		// With the post gone, the store refuses the comment.
		store.circles.remove(store.post("1")); // its author took the post down meanwhile
		int count = store.comments.size();
		EditText input = (EditText) detail.findViewById(R.id.et_sendmessage);
		input.setText("好呀");
		detail.findViewById(R.id.btn_send).performClick();
		waitForToast("发送评论失败");
		ShadowLooper.idleMainLooper();
		// The failure must not also be reported as a success.
		assertFalse(org.robolectric.shadows.ShadowToast.showedToast("发送评论成功"));
		assertEquals(count, store.comments.size());
		// The typed text stays so that it can be sent again.
		assertEquals("好呀", input.getText().toString());
	}
}
