/*
 * Exercises the status feeds, favourites and a status's reply list through the real screens, with
 * the data prepared through the app's API first. Helpers log users in, post statuses and replies,
 * upload generated JPEG pictures, and open the space screen, whose pager pages are StatusFragments
 * found by their pager tag. The reply screen is reached by tapping a feed row's comment button and
 * starting the activity that tap recorded. Expected counts include the seeded statuses and
 * replies, so 19 posted statuses and 3 seeded ones make the 22 of the first test.
 */
package com.galrebex.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrebex.volunteer.adapter.WeiboReplyAdapter;
import com.galrebex.volunteer.api.message.user.PostWeiboCommentRequest;
import com.galrebex.volunteer.api.message.user.UserInfoRequest;
import com.galrebex.volunteer.api.message.user.WriteStatusReqeust;
import com.galrebex.volunteer.bean.UserBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The status feeds, favourites, a status's replies and replying. */
public class StatusTest extends AppTestBase {

	@Test
	public void feedsShowEveryonesAndOwnStatusesPagedWithPictures() throws Exception {
		UserBean other = login("13800000004");
		for (int i = 1; i <= 18; i++) {
			post(other, "第" + i + "条", null);
		}
		UserBean me = login("13800000001");
		// The true flag uploads a head picture, here 64 wide, while the 120-wide picture is
		// attached to the status, so the row's two image views can be told apart by width.
		upload(me, jpeg(64, 48), true);
		post(me, "湖边的日落", upload(me, jpeg(120, 90), false));

		StatuActivity space = openSpace(me);
		StatusFragment all = feed(space, 0);
		// The newest status comes first and the first page holds 20 of the 22.
		waitFor(() -> all.adapter.getCount() == 20);
		View row = row(all, 0);
		assertEquals("张志远", text(row, R.id.textView_name));
		assertEquals("湖边的日落", text(row, R.id.textView_content));
		assertEquals("(0)", text(row, R.id.button_comment));
		// Pictures load in the background, so the test waits until each image view shows a bitmap
		// of the expected width.
		waitFor(() -> width(row.findViewById(R.id.imageView_head)) == 64
				&& width(row.findViewById(R.id.imageView_picOriginal)) == 120);

		pull(all.listview, true);
		waitFor(() -> all.adapter.getCount() == 22);
		View seeded = row(all, 21);
		assertEquals("第一次参加志愿服务，认识了很多新朋友。", text(seeded, R.id.textView_content));
		// The last row is a seeded status with no picture, so its picture view is GONE rather than
		// left empty.
		assertEquals(View.GONE, seeded.findViewById(R.id.imageView_picOriginal).getVisibility());

		StatusFragment mine = feed(space, 1);
		waitFor(() -> mine.adapter.getCount() == 2);
		View first = row(mine, 1);
		assertEquals("今天在天河公园参加环保清洁，收获满满！", text(first, R.id.textView_content));
		// Seeded times are relative to today, so the expected text is computed from today's date.
		assertEquals(LocalDate.now().minusDays(1) + " 18:20:00", text(first, R.id.textView_createTime));
		assertEquals("(2)", text(first, R.id.button_comment));
	}

	@Test
	public void favouriteFromTheDetailOrTheFeedIsRecordedOnce() {
		StatuActivity space = openSpace(login("13800000001"));
		WeiboReplyActivity detail = openReplies(space, 1);
		tapMenu(detail, "收藏");
		assertEquals("收藏成功", toast());
		// Favouriting from the detail screen must leave that screen open.
		assertFalse(detail.isFinishing());
		row(feed(space, 0), 1).findViewById(R.id.button_favorite).performClick();
		// The feed's button for the same status must answer that it is already a favourite, so the
		// favourite is stored once whichever screen records it.
		waitForToast("你已经收藏过该动态");
	}

	@Test
	public void statusOpensWithItsRepliesPaged() {
		UserBean other = login("13800000004");
		for (int i = 1; i <= 9; i++) {
			reply(other, 1, "回复" + i);
		}
		StatuActivity space = openSpace(login("13800000001"));
		WeiboReplyActivity detail = openReplies(space, 0);
		assertEquals("张志远", text(detail, R.id.user_name));
		assertEquals("今天在天河公园参加环保清洁，收获满满！", text(detail, R.id.post_content));
		WeiboReplyAdapter replies = replies(detail);
		// The status has 2 seeded replies, so with the 9 added here there are 11: a first page of
		// 10, oldest first.
		waitFor(() -> replies.getCount() == 10);
		View first = replies.getView(0, null, null);
		assertEquals("辛苦了，感谢参与！", text(first, R.id.post_content));
		assertEquals("李晓红", text(first, R.id.user_name));
		assertEquals(LocalDate.now().minusDays(1) + " 19:00:00", text(first, R.id.post_datetime));

		PullToRefreshListView list = (PullToRefreshListView) detail.findViewById(R.id.reply_list);
		ListView rows = list.getRefreshableView();
		// Tells the list that every row is visible and then that scrolling stopped, which is how
		// it notices the end and asks for the next page.
		list.onScroll(rows, 0, rows.getCount(), rows.getCount());
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> replies.getCount() == 11);
		assertEquals("回复9", text(replies.getView(10, null, null), R.id.post_content));
	}

	@Test
	public void replyIsStoredListedAndCounted() {
		UserBean me = login("13800000001");
		WeiboReplyActivity detail = openReplies(openSpace(me), 2);
		// Waits for the loading dialog to close, since typing and tapping before the replies
		// arrive would race the first load.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		type(detail, R.id.comment_text, "加油！");
		click(detail, R.id.comment_button);
		WeiboReplyAdapter replies = replies(detail);
		waitFor(() -> replies.getCount() == 1);
		assertEquals("张志远", text(replies.getView(0, null, null), R.id.user_name));
		// A successful reply empties the input box.
		assertEquals("", text(detail, R.id.comment_text));

		StatuActivity again = openSpace(me);
		StatusFragment all = feed(again, 0);
		// This test adds no statuses, so the feed holds only the 3 seeded ones, and the commented
		// status's count now reads 1.
		waitFor(() -> all.adapter.getCount() == 3);
		assertEquals("(1)", text(row(all, 2), R.id.button_comment));
		WeiboReplyAdapter stored = replies(openReplies(again, 2));
		waitFor(() -> stored.getCount() == 1);
		View row = stored.getView(0, null, null);
		assertEquals("加油！", text(row, R.id.post_content));
		// Only the date part is compared, since the time of posting is not known to the test.
		assertEquals(LocalDate.now().toString(), text(row, R.id.post_datetime).substring(0, 10));
	}

	@Test
	public void failedOrOverlappingLoadsKeepThePagesInOrder() {
		UserBean other = login("13800000004");
		for (int i = 1; i <= 9; i++) {
			reply(other, 1, "回复" + i);
		}
		StatuActivity space = openSpace(login("13800000001"));
		StatusFragment all = feed(space, 0);
		waitFor(() -> all.adapter.getCount() == 3);
		offline(true);
		// A failed pull-down reload must keep the 3 rows of page 1.
		pull(all.listview, false);
		waitForToast("网络错误");
		offline(false);
		pull(all.listview, true);
		assertEquals("a failed reload leaves page 1 loaded", 3, all.adapter.getCount());
		offline(true);
		pull(all.listview, true);
		offline(false);
		// After a failed next page, a pull-down must replace the list, not append to it, so the
		// count stays 3.
		pull(all.listview, false);
		assertEquals("a reload after a failed next page replaces the list", 3, all.adapter.getCount());

		row(all, 0).findViewById(R.id.button_comment).performClick();
		Intent open = nextStarted(space);
		CountDownLatch hold = new CountDownLatch(1);
		// Blocks the serial AsyncTask executor so the reply screen's first load and its
		// end-of-list load queue up and then run one after the other, as overlapping requests.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		WeiboReplyActivity detail;
		try {
			detail = start(WeiboReplyActivity.class, open);
			reachEnd(detail);
		} finally {
			// Released in finally so the executor is freed even when the start or scroll throws.
			hold.countDown();
		}
		WeiboReplyAdapter replies = replies(detail);
		waitFor(() -> replies.getCount() == 10 && !ShadowDialog.getLatestDialog().isShowing());
		// Gives any later load time to add rows, so the count of 10 shows the overlapping load did
		// not duplicate or shift the first page.
		pass(500);
		assertEquals(10, replies.getCount());
		assertEquals("辛苦了，感谢参与！", text(replies.getView(0, null, null), R.id.post_content));
		offline(true);
		reachEnd(detail);
		waitForToast("网络错误");
		offline(false);
		reachEnd(detail);
		waitFor(() -> replies.getCount() == 11);
		assertEquals("回复9", text(replies.getView(10, null, null), R.id.post_content));
	}

	/** Scrolls the replies to their end, as a user's fling that stops there. */
	static void reachEnd(WeiboReplyActivity detail) {
		PullToRefreshListView list = (PullToRefreshListView) detail.findViewById(R.id.reply_list);
		ListView rows = list.getRefreshableView();
		list.onScroll(rows, 0, rows.getCount(), rows.getCount());
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Taps the comment button of the everyone's-feed row and opens the screen it starts. */
	static WeiboReplyActivity openReplies(StatuActivity space, int position) {
		StatusFragment all = feed(space, 0);
		// Waits until the feed has a row at that position before building it.
		waitFor(() -> all.adapter.getCount() > position);
		row(all, position).findViewById(R.id.button_comment).performClick();
		return start(WeiboReplyActivity.class, nextStarted(space));
	}

	static WeiboReplyAdapter replies(WeiboReplyActivity detail) {
		ListView list = ((PullToRefreshListView) detail.findViewById(R.id.reply_list)).getRefreshableView();
		return (WeiboReplyAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static void reply(UserBean user, int weiboId, String content) {
		PostWeiboCommentRequest request = new PostWeiboCommentRequest();
		request.setToken(VolunteerApplication.getInstance().getToken());
		// The token is the one the app kept at the last login, while the replying user is set
		// explicitly.
		request.setCurrentUserId(user.getUserId());
		request.setWeiboId(weiboId);
		request.setContent(content);
		assertTrue(VolunteerApplication.getInstance().getUserApi().postWeiboComment(request).isSuccess());
	}

	static View row(StatusFragment feed, int position) {
		return feed.adapter.getView(position, null, feed.listview.getRefreshableView());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The width of the bitmap an image view shows, or 0. */
	static int width(View image) {
		Drawable d = ((ImageView) image).getDrawable();
		// Until a bitmap has been set, the view holds no BitmapDrawable and this returns 0, which
		// keeps waitFor polling.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	static String jpeg(int width, int height) throws Exception {
		// The photo goes to a temporary file in the app's cache directory.
		return jpeg(File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir()).getPath(),
				width, height);
	}

	/** Writes a JPEG photo of the given size. */
	static String jpeg(String path, int width, int height) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// The bitmap is blank; only its width and height matter, at JPEG quality 90.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return path;
	}

	static String upload(UserBean user, String path, boolean head) {
		// Returns the value the API gives back, which post() takes as the status's picture.
		return VolunteerApplication.getInstance().getUserApi()
				.uploadPicture(VolunteerApplication.getInstance().getToken(), user.getUserId(), path, head);
	}

	static void post(UserBean user, String content, String image) {
		WriteStatusReqeust request = new WriteStatusReqeust();
		request.setToken(VolunteerApplication.getInstance().getToken());
		request.setCurrentUserId(user.getUserId());
		request.setContent(content);
		// A null image posts a status without a picture.
		request.setWeiboImg(image);
		request.setSynch_sina("0");
		assertTrue(VolunteerApplication.getInstance().getUserApi().writeStatus(request).isSuccess());
	}

	/** Logs in through the app's API, keeping the token as the login screen does; returns the user's data. */
	static UserBean login(String name) {
		UserInfoRequest info = new UserInfoRequest();
		info.setToken(logInAs(name).getToken());
		// With only the token set, the request returns the logged-in user's own details.
		return VolunteerApplication.getInstance().getUserApi().userInfo(info).getDataList();
	}

	/** The home screen's space button, as the logged-in user. */
	static StatuActivity openSpace(UserBean me) {
		// The home screen takes the user's data as its user extra, as it does after login.
		MainActivity main = start(MainActivity.class, new Intent().putExtra("user", me));
		click(main, R.id.button_user_home);
		return start(StatuActivity.class, nextStarted(main));
	}

	static StatusFragment feed(StatuActivity space, int tab) {
		// Returns null while the pager has not yet created the fragment for that tab.
		return (StatusFragment) space.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
	}
}
