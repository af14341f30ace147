/*
 * Drives the manager's registration review screens end to end against the app's API, beginning at
 * the manager home screen that login leads to. The static helpers register volunteers, log in and
 * open the review, turn the pager to a page and wait for its load, read the adapter's items and
 * rows, and fill the search dialog. Each test relies on the seeded data the shared base provides,
 * so its expected names and counts include seeded entries as well as the ones it registers.
 */
package com.galrebex.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.galrebex.volunteer.adapter.GenerateListViewBaseAdapter;
import com.galrebex.volunteer.api.message.mission.VerifyRegisterRequest;
import com.galrebex.volunteer.api.message.user.LoginRes;
import com.galrebex.volunteer.api.message.user.RegisterRequest;
import com.galrebex.volunteer.api.message.user.UserInfoRequest;
import com.galrebex.volunteer.api.register.RegisterApi;
import com.galrebex.volunteer.bean.UserRegBean;
import com.galrebex.volunteer.bean.VolunteerTeamBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The manager of unit 440100 (user 1003) reviews volunteer and team registrations and
 * opens a volunteer's details, starting from his home screen as the app does after login.
 */
public class RegistrationReviewTest extends AppTestBase {

	/**
	 * Registers one volunteer in the manager's area and one in another area; only the first
	 * appears among the pending entries, ahead of the two seeded ones.
	 */
	@Test
	public void registeredVolunteerWaitsUnderNotReviewedAndMovesWhenReviewed() throws Exception {
		register("孙悦", "440106200102031234", "13700000001", "440106");
		register("钱深", "440305200102031234", "13700000002", "440305");
		VolunteerRegisterManActivity review = openReview();

		PullToRefreshListView pending = page(review, 0);
		assertEquals(Arrays.asList("孙悦", "黄伟", "刘芳"), names(pending));
		View row = row(pending, 0);
		assertEquals("身份证号码：440106200102031234", text(row, R.id.id_card));
		assertEquals("13700000001", text(row, R.id.moblie));
		assertEquals("天河区志愿者协会", text(row, R.id.address));
		assertEquals(View.VISIBLE, row.findViewById(R.id.agree_button).getVisibility());

		// Agreeing removes the row at once, so the list shrinks from three to two without a
		// reload.
		row.findViewById(R.id.agree_button).performClick();
		assertEquals("操作成功", toast());
		assertEquals(Arrays.asList("黄伟", "刘芳"), names(pending));

		// Reviewed meanwhile elsewhere (the same manager on another phone): refused, the row stays.
		VerifyRegisterRequest elsewhere = new VerifyRegisterRequest();
		elsewhere.setToken(VolunteerApplication.getInstance().getToken());
		elsewhere.setUserId("1008");
		elsewhere.setState("pass");
		// Reviews the first pending row's user through the API directly, so the app's own reject
		// on that row must be refused by the server.
		assertTrue(new RegisterApi().verifyRegister(elsewhere).isSuccess());
		// Clears the earlier success toast so toast() returns the one the refusal produces.
		ShadowToast.reset();
		row(pending, 0).findViewById(R.id.reject_button).performClick();
		assertEquals("操作失败", toast());
		assertEquals(Arrays.asList("黄伟", "刘芳"), names(pending));

		row(pending, 1).findViewById(R.id.reject_button).performClick();
		// Rejecting happens in the background, so the test waits until the list is down to one
		// row.
		waitFor(() -> names(pending).size() == 1);
		PullToRefreshListView reviewed = page(review, 1);
		// Pulls down to refresh page 1, which was loaded before the agree and would not list the
		// newly reviewed users otherwise.
		pull(reviewed, false);
		assertTrue(names(reviewed).containsAll(Arrays.asList("孙悦", "黄伟")));
		assertEquals(Arrays.asList("刘芳", "赵磊"), names(page(review, 2)));
	}

	/**
	 * Registers 21 volunteers, which with the 2 seeded pending entries makes 23: a first page of
	 * 20 and then 3 more.
	 */
	@Test
	public void pagesFollowOnAndTheSearchFiltersByNameMobileAndCard() throws Exception {
		for (int i = 10; i <= 30; i++) {
			register("批量" + i, "4401062001020312" + i, "137000000" + i, "440106");
		}
		VolunteerRegisterManActivity review = openReview();
		PullToRefreshListView pending = page(review, 0);
		assertEquals(20, names(pending).size());
		pull(pending, true);
		assertEquals(23, names(pending).size());
		// Counting distinct names shows the second page added rows instead of repeating the first.
		assertEquals(23, new HashSet<>(names(pending)).size());
		ShadowToast.reset();
		pull(pending, true);
		// A pull past the last page only shows the no-more-data toast and leaves the 23 rows in
		// place.
		assertEquals("没有更多数据", toast());
		assertEquals(23, names(pending).size());

		// The name filter matches all 21 registered here, so it is paged the same way: 20, then 21
		// after a pull-up.
		search(review, pending, "批量", "", "");
		assertEquals(20, names(pending).size());
		pull(pending, true);
		assertEquals(21, names(pending).size());
		// Mobile numbers are "137000000" plus the loop index, so this is the volunteer made with i
		// = 17; the card search likewise picks i = 25.
		search(review, pending, "", "13700000017", "");
		assertEquals(Arrays.asList("批量17"), names(pending));
		search(review, pending, "", "", "440106200102031225");
		assertEquals(Arrays.asList("批量25"), names(pending));
		// No volunteer here has that mobile number, so combining it with a matching name returning
		// nothing shows the filters must all match.
		search(review, pending, "批量", "13700000001", "");
		assertEquals(0, names(pending).size());
	}

	@Test
	public void aFailedPullUpAndTurningBackToThePageKeepThePagesInOrder() throws Exception {
		for (int i = 10; i <= 30; i++) {
			register("批量" + i, "4401062001020312" + i, "137000000" + i, "440106");
		}
		VolunteerRegisterManActivity review = openReview();
		PullToRefreshListView pending = page(review, 0);
		offline(true);
		// A failed pull-up must not move the page counter; the next pull-up still brings exactly
		// the 3 missing rows.
		pull(pending, true);
		assertEquals("网络错误", toast());
		offline(false);
		pull(pending, true);
		assertEquals(23, new HashSet<>(names(pending)).size());

		// Turned two pages away, the page's view goes; turned back, the page loads its first page again.
		((ViewPager) review.findViewById(R.id.pager)).setCurrentItem(2, false);
		// Lets the pager settle, so that page 0's fragment view is dropped before it is looked up
		// again.
		pass(100);
		pending = page(review, 0);
		assertEquals(20, names(pending).size());
		pull(pending, true);
		assertEquals(23, names(pending).size());
		assertEquals(23, new HashSet<>(names(pending)).size());
	}

	@Test
	public void teamReviewFromTheListNavigationAgreesAndSearches() throws Exception {
		VolunteerRegisterManActivity review = openReview();
		// Choosing the second entry in the action bar's list navigation starts the team review
		// activity, which the next lines check and open.
		review.getSupportActionBar().setSelectedNavigationItem(1);
		Intent next = nextStarted(review);
		assertEquals(VolunteerRegisterTeamManActivity.class.getName(), next.getComponent().getClassName());
		VolunteerRegisterTeamManActivity teams = start(VolunteerRegisterTeamManActivity.class, next);

		// Page 0 lists every team, page 2 the pending ones and page 1 the approved ones.
		assertEquals(Arrays.asList("中山大学青年志愿者协会", "越秀街坊互助队", "华南理工大学志愿服务队"), names(page(teams, 0)));
		PullToRefreshListView pending = page(teams, 2);
		assertEquals(Arrays.asList("中山大学青年志愿者协会"), names(pending));
		View row = row(pending, 0);
		assertEquals("sysu-team@volunteer.example", text(row, R.id.team_email));
		row.findViewById(R.id.team_agree_button).performClick();
		assertEquals("操作成功", toast());
		assertEquals(0, names(pending).size());

		PullToRefreshListView approved = page(teams, 1);
		pull(approved, false);
		assertEquals(Arrays.asList("中山大学青年志愿者协会", "华南理工大学志愿服务队"), names(approved));
		// Four values select the team search dialog's boxes in helper order: team name, admin
		// name, ID card, mobile.
		search(teams, approved, "华南", "", "", "");
		assertEquals(Arrays.asList("华南理工大学志愿服务队"), names(approved));
	}

	@Test
	public void leavingTheTeamReviewWhileAnAgreeIsSentDoesNotCrash() throws Exception {
		VolunteerRegisterManActivity review = openReview();
		review.getSupportActionBar().setSelectedNavigationItem(1);
		// Builds the activity through a controller so the test can pause, stop and destroy it
		// while the agree request is still running.
		ActivityController<VolunteerRegisterTeamManActivity> teams = Robolectric.buildActivity(VolunteerRegisterTeamManActivity.class, nextStarted(review)).setup();
		PullToRefreshListView pending = page(teams.get(), 2);
		row(pending, 0).findViewById(R.id.team_agree_button).performClick();
		// Reads the page fragment's private task field by reflection; the tag is the one a
		// FragmentPagerAdapter gives its pages.
		AsyncTask<?, ?, ?> agree = ReflectionHelpers.getField(teams.get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":2"), "registerTask");
		teams.pause().stop().destroy();
		// The test passes if the task completes after the activity is gone without throwing from
		// its callbacks.
		waitFor(() -> agree.getStatus() == AsyncTask.Status.FINISHED);
	}

	@Test
	public void rowOpensTheVolunteersDetails() throws Exception {
		VolunteerRegisterManActivity review = openReview();
		PullToRefreshListView pending = page(review, 0);
		ListView list = pending.getRefreshableView();
		// ListView item positions count the header the pull-to-refresh list adds, while the
		// adapter's indices do not, so the header count is added here and subtracted again for
		// row().
		int position = list.getHeaderViewsCount() + names(pending).indexOf("刘芳");
		list.performItemClick(row(pending, position - list.getHeaderViewsCount()), position, 0);
		VolunteerRegisterInfoActivity info = start(VolunteerRegisterInfoActivity.class, nextStarted(review));

		// The details load in the background and the fields become visible only once they arrive.
		waitFor(() -> info.findViewById(R.id.username1).getVisibility() == View.VISIBLE);
		assertEquals("刘芳", text(info, R.id.username1));
		assertEquals("越秀区志愿者协会", text(info, R.id.location1));
		assertEquals("13800000005", text(info, R.id.mobile1));
		assertEquals("440104199808085678", text(info, R.id.idcard_code1));
		assertEquals("liuf@volunteer.example", text(info, R.id.email1));
	}

	/** Registers a volunteer through the app's API, with the fields the register screen sends. */
	static void register(String name, String card, String mobile, String areaId) {
		// Only name, card, mobile and area vary; password, gender and birthday are fixed, and a
		// failed registration fails the test at once.
		RegisterRequest request = new RegisterRequest();
		request.setIdcardType(1);
		request.setIdcardCode(card);
		request.setUserName(name);
		request.setUserPwd("123456");
		request.setGender(1);
		request.setAreaId(areaId);
		request.setMobile(mobile);
		request.setBirthDay("2001-02-03");
		assertTrue(VolunteerApplication.getInstance().getUserApi().register(request).isSuccess());
	}

	/** Logs the manager in as LoginActivity does and opens the review from his home screen. */
	private static VolunteerRegisterManActivity openReview() {
		// Asks for the manager's own details, with the same user as current and target, and passes
		// them as the home screen's user extra along with the manager user type.
		LoginRes login = logInAs("13800000003");
		UserInfoRequest me = new UserInfoRequest();
		me.setToken(login.getToken());
		me.setCurrentUserId(login.getUserId());
		me.setUserId(login.getUserId());
		Intent home = new Intent().putExtra("user", VolunteerApplication.getInstance().getUserApi().userInfo(me).getDataList())
				.putExtra("userType", "MANAGER_SHOW");
		MainActivityPm pm = start(MainActivityPm.class, home);
		click(pm, R.id.button_reg_man);
		// The review activity is built from the intent the home screen's button recorded, not
		// launched by the button itself.
		return start(VolunteerRegisterManActivity.class, nextStarted(pm));
	}

	/** Turns the pager to the page and returns its list once the page's load has ended. */
	private static PullToRefreshListView page(FragmentActivity activity, int position) {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
		// This is the FragmentPagerAdapter tag for the page at that position.
		String tag = "android:switcher:" + R.id.pager + ":" + position;
		// A one-element array lets the lambda hand back the list it found, since it cannot assign
		// a local variable.
		PullToRefreshListView[] list = new PullToRefreshListView[1];
		waitFor(() -> {
			Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
			list[0] = f == null || f.getView() == null ? null : (PullToRefreshListView) f.getView().findViewById(R.id.pullToRefreshListView1);
			// Waits for both a created view and the end of its refresh, so callers always see a
			// loaded page.
			return list[0] != null && !list[0].isRefreshing();
		});
		return list[0];
	}

	private static GenerateListViewBaseAdapter<?> adapter(PullToRefreshListView list) {
		// The list wraps its adapter in a HeaderViewListAdapter for the pull-to-refresh header, so
		// the test unwraps it to reach the items.
		return (GenerateListViewBaseAdapter<?>) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	private static List<String> names(PullToRefreshListView list) {
		List<String> out = new ArrayList<>();
		GenerateListViewBaseAdapter<?> adapter = adapter(list);
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Volunteer rows give their user name and team rows their team name; any other item
			// type throws a ClassCastException.
			out.add(item instanceof UserRegBean ? ((UserRegBean) item).getUserName() : ((VolunteerTeamBean) item).getTeamname());
		}
		return out;
	}

	/** The row view the list's adapter builds for the item. */
	private static View row(PullToRefreshListView list, int index) {
		// Passing no view to recycle makes the adapter build a fresh row; the index counts items
		// only, without headers.
		return adapter(list).getView(index, null, list.getRefreshableView());
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The search menu item, then the dialog's boxes in their order on screen, then its button. */
	private static void search(SherlockFragmentActivity activity, PullToRefreshListView list, String... values) {
		shadowOf(activity).clickMenuItem(R.id.menu_search);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Three values mean the volunteer search dialog; any other count is taken as the team
		// dialog's four boxes.
		int[] ids = values.length == 3 ? new int[] {R.id.user_name, R.id.mobile, R.id.idcard_code}
				: new int[] {R.id.team_name, R.id.admin_name, R.id.idcard_code, R.id.mobile};
		for (int i = 0; i < ids.length; i++) {
			((TextView) dialog.findViewById(ids[i])).setText(values[i]);
		}
		dialog.findViewById(R.id.button_search).performClick();
		// Waits until the dialog closes and the filtered load has finished before the caller reads
		// the list.
		waitFor(() -> !dialog.isShowing() && !list.isRefreshing());
	}
}
