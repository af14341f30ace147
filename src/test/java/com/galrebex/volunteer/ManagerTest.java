/*
 * Robolectric tests that drive a leader's screens through their real views: the project list, the
 * recruiting pager with its applicant tabs, the volunteer search, the attendance team tree and
 * date picker, the attendance pager, and manual check entry. Private helpers read
 * PullToRefreshListView rows through the HeaderViewListAdapter wrapper, switch ViewPager tabs by
 * the tag the pager gives each page's fragment, and fake pull gestures with synthetic touch
 * events. Several tests then check what an action stored by calling the mission API directly,
 * sometimes with another user's token. Every test logs in as the same leader account before it
 * opens a screen.
 */
package com.galrebex.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrebex.volunteer.api.message.mission.GetCheckListRequest;
import com.galrebex.volunteer.api.message.mission.GetProjectRequest;
import com.galrebex.volunteer.api.message.mission.MissionSignInRequest;
import com.galrebex.volunteer.api.message.user.CheckinUserBean;
import com.galrebex.volunteer.api.mission.IMissionApi;
import com.galrebex.volunteer.bean.ProjectBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A leader's projects, recruiting, adding volunteers, attendance teams and lists, manual check. */
public class ManagerTest extends AppTestBase {

	/**
	 * Gives tests the app's own mission API, so they can check on the server what a screen action
	 * stored without going through the UI.
	 */
	private static IMissionApi api() {
		return VolunteerApplication.getInstance().getMissionApi();
	}

	/**
	 * The inner ListView wrapped by the pull-to-refresh view; its adapter is cast to
	 * HeaderViewListAdapter elsewhere because the pull header sits in front of the rows.
	 */
	private static ListView list(View root) {
		return pullable(root).getRefreshableView();
	}

	/**
	 * Every screen tested here uses this one view id for its pull-to-refresh list, so the same
	 * lookup serves the project list, each pager tab and the search results.
	 */
	private static PullToRefreshListView pullable(View root) {
		return (PullToRefreshListView) root.findViewById(R.id.pullToRefreshListView1);
	}

	/** The rows' texts in the given TextView of each row, as the list's adapter draws them. */
	private static List<String> rows(ListView list, int id) {
		// Counting through the wrapped adapter rather than the wrapper leaves header and footer
		// views out of the row count.
		HeaderViewListAdapter wrapper = (HeaderViewListAdapter) list.getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < wrapper.getWrappedAdapter().getCount(); i++) {
			// Each row is built fresh with no convertView, so the text is what the adapter would
			// draw now, not what a recycled view on screen last showed.
			out.add(((TextView) row(list, i).findViewById(id)).getText().toString());
		}
		return out;
	}

	private static View row(ListView list, int i) {
		// The view is built straight from the wrapped adapter and never attached, yet clicking its
		// buttons still runs the listeners the adapter set on them.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
	}

	/** Taps row i (an adapter position; the list's header comes first). */
	private static void tapRow(ListView list, int i) {
		// performItemClick takes a list position, which counts header views; with one header,
		// adapter row 0 is list position 1.
		int position = i + list.getHeaderViewsCount();
		list.performItemClick(row(list, i), position, list.getItemIdAtPosition(position));
	}

	/** Shows tab i of a pager screen and returns its fragment's view. */
	private static View tab(FragmentActivity activity, int i) {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(i);
		// Gives the pager time to create and attach the page's fragment before it is looked up.
		pass(100);
		// FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
		// id>:<position>; if the page was never created the lookup gives null and getView throws.
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
		return fragment.getView();
	}

	/** Pulls the list down, which reloads it from its first page. */
	private static void pullDown(View root) {
		View view = root.findViewById(R.id.pullToRefreshListView1);
		// All events share the down time t and carry event times t to t+600, with the lift at
		// t+700, so they read as one continuous drag.
		long t = SystemClock.uptimeMillis();
		// y=0 gives the ACTION_DOWN at screen y 10; y=20 to 600 give 30 ACTION_MOVE events, ending
		// 600 pixels lower at y 610.
		for (int y = 0; y <= 600; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, 10 + y, 0));
		}
		// Lifts at the point of the last move, so the release adds no further distance to the
		// pull.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 610, 0));
	}

	/** Waits until the list shows exactly the given texts in the given TextView of its rows. */
	private static void waitRows(ListView list, int id, String... texts) {
		// The texts must match in order; with no texts the list must be empty, which is how tests
		// wait for a row to vanish.
		List<String> want = Arrays.asList(texts);
		// Rows are rebuilt on every check, so the wait sees adapter changes made by a reload that
		// finishes later.
		waitFor(() -> rows(list, id).equals(want));
	}

	/** Confirms the latest alert dialog with its positive button. */
	private static void confirm() {
		// Takes the most recent AlertDialog of the whole app, so call it right after the click
		// that opens the dialog, or an older dialog gets confirmed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Waits until the app's tasks queued so far have run in the background (AsyncTask runs them one at a time). */
	private static void drainTasks() {
		// SERIAL_EXECUTOR runs its tasks one after another, so this marker runs only once every
		// task queued before it on that executor has finished; join blocks the test thread until
		// then.
		CompletableFuture<Void> done = new CompletableFuture<>();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.complete(null));
		done.join();
	}

	@Test
	public void leaderSeesHisProjectsInEveryStateWithTheButtonsTheStateAllows() {
		logInAs("13800000002");
		// The extras choose whose projects are listed and in which role; the test expects seven of
		// them.
		Intent intent = new Intent().putExtra("currentUserId", "1002").putExtra("userType", "LEADER_SHOW");
		ProjectManagerActivity pm = start(ProjectManagerActivity.class, intent);
		ListView list = list(pm.getWindow().getDecorView());
		// More than one entry means data has arrived, since the wrapper already counts the header
		// view as one.
		waitFor(() -> list.getAdapter().getCount() > 1);
		List<String> subjects = rows(list, R.id.textView_subject);
		assertEquals(7, subjects.size());
		// Rows are found by subject rather than index, so the checks do not depend on the order
		// the server returns them in.
		int ongoing = subjects.indexOf("天河公园环保清洁行动"), approved = subjects.indexOf("图书馆亲子阅读陪伴");
		int waiting = subjects.indexOf("珠江夜游文明引导"), done = subjects.indexOf("越秀社区长者关怀");
		// The buttons a row shows follow the project's state: ongoing has attendance and
		// recruiting, approved only recruiting, waiting no recruiting, and a finished one still
		// has attendance.
		assertEquals(View.VISIBLE, row(list, ongoing).findViewById(R.id.button_kaoqin).getVisibility());
		assertEquals(View.VISIBLE, row(list, ongoing).findViewById(R.id.button_zhaomu).getVisibility());
		assertEquals(View.GONE, row(list, approved).findViewById(R.id.button_kaoqin).getVisibility());
		assertEquals(View.VISIBLE, row(list, approved).findViewById(R.id.button_zhaomu).getVisibility());
		assertEquals(View.GONE, row(list, waiting).findViewById(R.id.button_zhaomu).getVisibility());
		assertEquals(View.VISIBLE, row(list, done).findViewById(R.id.button_kaoqin).getVisibility());
		// Start and end dates are joined by two spaces, two dashes and two spaces; the ongoing
		// mission runs from five days ago to 25 days ahead.
		assertEquals(LocalDate.now().minusDays(5) + "  --  " + LocalDate.now().plusDays(25),
				((TextView) row(list, ongoing).findViewById(R.id.textView_date)).getText().toString());

		// The recruiting button, the attendance button and the row click each start a different
		// screen, so each started intent is checked right after its click.
		row(list, ongoing).findViewById(R.id.button_zhaomu).performClick();
		Intent recruiting = nextStarted(pm);
		assertEquals(VolunteerActivity.class.getName(), recruiting.getComponent().getClassName());
		assertEquals("101", recruiting.getStringExtra("mission_id"));
		row(list, ongoing).findViewById(R.id.button_kaoqin).performClick();
		Intent attendance = nextStarted(pm);
		assertEquals(CheckSearchActivity.class.getName(), attendance.getComponent().getClassName());
		// Attendance receives the mission state as an int; 50 is the ongoing mission's state in
		// these tests.
		assertEquals(50, attendance.getIntExtra("missionState", 0));
		// tapRow adds the header offset, so this clicks the row itself rather than one of its
		// buttons.
		tapRow(list, ongoing);
		Intent details = nextStarted(pm);
		assertEquals(ProjectDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("101", details.getStringExtra("missionId"));
	}

	@Test
	public void recruitingHiresRejectsAndDeletesApplicants() {
		logInAs("13800000002");
		// Mission 101 in state 50 opened by its leader, the same extras the project list's
		// recruiting button sends.
		Intent intent = new Intent().putExtra("mission_id", "101").putExtra("currentUserId", "1002").putExtra("missionState", 50);
		VolunteerActivity screen = start(VolunteerActivity.class, intent);
		// Tab 0 lists new applicants and tab 1 those hired; tab 2, opened later, lists those not
		// hired.
		View fresh = tab(screen, 0), hired = tab(screen, 1);
		waitRows(list(fresh), R.id.textView_userName, "陈小明");
		waitRows(list(hired), R.id.textView_userName, "张志远");
		// Among applicants the delete button reads as a reject, and hired rows hide the hire
		// button.
		assertEquals("拒绝", ((TextView) row(list(fresh), 0).findViewById(R.id.button_delete)).getText().toString());
		assertEquals(View.GONE, row(list(hired), 0).findViewById(R.id.button_select).getVisibility());

		// Hiring clears the row from the applicants tab at once, but the hired tab shows the new
		// hire only after a pull-down reload.
		row(list(fresh), 0).findViewById(R.id.button_select).performClick();
		assertEquals("录用成功", toast());
		waitRows(list(fresh), R.id.textView_userName);
		pullDown(hired);
		waitRows(list(hired), R.id.textView_userName, "张志远", "陈小明");
		// Checks the hire from the volunteer's side: with that user's own token, mission 101 must
		// be among the user's projects in states 35 and 50 under selection 1.
		GetProjectRequest taking = new GetProjectRequest();
		taking.setToken(loginData("13800000004").getToken());
		taking.setCurrentUserId("1004");
		taking.setMissionState("35,50");
		taking.setSelection("1");
		taking.setPageIndex(1);
		taking.setPageSize(20);
		List<String> mine = new ArrayList<>();
		for (ProjectBean p : api().getProjects(taking).getDataList()) mine.add(p.getMission_id());
		assertTrue(mine.contains("101"));

		// Row 1 is the volunteer just hired; delete asks for confirmation before it runs.
		row(list(hired), 1).findViewById(R.id.button_delete).performClick();
		confirm();
		waitForToast("删除成功");
		waitRows(list(hired), R.id.textView_userName, "张志远");
		// The not-hired tab now lists the deleted volunteer and one rejected earlier; deleting row
		// 1 leaves only the first.
		View not = tab(screen, 2);
		waitRows(list(not), R.id.textView_userName, "陈小明", "赵磊");
		row(list(not), 1).findViewById(R.id.button_delete).performClick();
		confirm();
		waitRows(list(not), R.id.textView_userName, "陈小明");
	}

	@Test
	public void searchAddsAVolunteerByMobileAndRefusesAnEmptyOrUnknownSearchAndANewSearchStartsAtTheFirstPage() {
		logInAs("13800000002");
		Intent intent = new Intent().putExtra("mission_id", "101").putExtra("currentUserId", "1002").putExtra("missionState", 50);
		VolunteerActivity recruiting = start(VolunteerActivity.class, intent);
		// The menu item opens the search screen; Robolectric only records the started intent, so
		// the test starts the screen from it.
		tapMenu(recruiting, "添加志愿者");
		Intent next = nextStarted(recruiting);
		assertEquals(SearchVolunteerActivity.class.getName(), next.getComponent().getClassName());
		SearchVolunteerActivity search = start(SearchVolunteerActivity.class, next);

		// An empty query is answered by a toast at once; an unknown name is answered only after
		// the search runs, hence the wait.
		click(search, R.id.button_submit);
		assertEquals("请先输入查询内容", toast());
		type(search, R.id.editText_value, "无此人");
		click(search, R.id.button_submit);
		waitForToast("没有志愿者");

		// A new search after paging starts again from the first page.
		for (int i = 10; i <= 30; i++) {
			RegistrationReviewTest.register("批量" + i, "4401062001020312" + i, "137000000" + i, "440106");
		}
		type(search, R.id.editText_value, "批量");
		click(search, R.id.button_submit);
		ListView list = list(search.getWindow().getDecorView());
		// The first page holds 20 rows and the pull-up adds the 21st.
		waitFor(() -> rows(list, R.id.textView_userName).size() == 20);
		pull((PullToRefreshListView) search.findViewById(R.id.pullToRefreshListView1), true);
		waitFor(() -> rows(list, R.id.textView_userName).size() == 21);
		((Spinner) search.findViewById(R.id.spinner_cardType)).setSelection(1);
		type(search, R.id.editText_value, "13800000007");
		click(search, R.id.button_submit);
		waitRows(list, R.id.textView_userName, "周婷");
		// A search result offers hiring only, with delete hidden.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.button_delete).getVisibility());
		row(list, 0).findViewById(R.id.button_select).performClick();
		waitForToast("录用成功");

		// The hire made from the search reaches the recruiting screen's hired tab after a reload.
		View hired = tab(recruiting, 1);
		pullDown(hired);
		waitRows(list(hired), R.id.textView_userName, "张志远", "周婷");
	}

	@Test
	public void aReloadAfterAFailedPullUpReplacesTheListAndOnlyTheLatestSearchIsShown() {
		logInAs("13800000002");
		// A pull-up fails offline, then a pull-down runs online; the reload must replace the list,
		// so the count stays 7 instead of growing.
		ProjectManagerActivity pm = start(ProjectManagerActivity.class, new Intent().putExtra("currentUserId", "1002"));
		ListView projects = list(pm.getWindow().getDecorView());
		waitFor(() -> rows(projects, R.id.textView_subject).size() == 7);
		offline(true);
		pull(pullable(pm.getWindow().getDecorView()), true);
		offline(false);
		pull(pullable(pm.getWindow().getDecorView()), false);
		assertEquals(7, rows(projects, R.id.textView_subject).size());

		Intent intent = new Intent().putExtra("mission_id", "101").putExtra("currentUserId", "1002").putExtra("missionState", 50);
		VolunteerActivity recruiting = start(VolunteerActivity.class, intent);
		View fresh = tab(recruiting, 0);
		waitRows(list(fresh), R.id.textView_userName, "陈小明");
		// The same failed pull-up and reload on the applicants tab must still leave its single row
		// once.
		offline(true);
		pull(pullable(fresh), true);
		offline(false);
		pull(pullable(fresh), false);
		waitRows(list(fresh), R.id.textView_userName, "陈小明");

		SearchVolunteerActivity search = start(SearchVolunteerActivity.class, intent);
		ListView found = list(search.getWindow().getDecorView());
		((Spinner) search.findViewById(R.id.spinner_cardType)).setSelection(1);
		type(search, R.id.editText_value, "13800000007");
		click(search, R.id.button_submit);
		waitRows(found, R.id.textView_userName, "周婷");
		// Here a failed pull-up reports a network error, and the next submit runs a fresh search
		// that shows the same single row.
		offline(true);
		pull(pullable(search.getWindow().getDecorView()), true);
		waitForToast("网络错误");
		offline(false);
		click(search, R.id.button_submit);
		waitRows(found, R.id.textView_userName, "周婷");

		// A search made while a pull-up still runs (the search held back here) shows only its own rows.
		CompletableFuture<Void> firstDone = new CompletableFuture<>();
		// The gate opens by itself after 5 seconds, so a failing run cannot hold the executor
		// forever.
		CompletableFuture<Void> gate = new CompletableFuture<Void>().completeOnTimeout(null, 5, TimeUnit.SECONDS);
		PullToRefreshListView results = pullable(search.getWindow().getDecorView());
		// Starts a pull-up on the results by calling the library's listener from its private
		// field, without a gesture; its task is the first one queued.
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(results, "mOnRefreshListener2").onPullUpToRefresh(results);
		// Queued behind the pull-up, this marks when the pull-up's background work is done and
		// then holds the serial executor, so the search queued next cannot run yet.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { firstDone.complete(null); gate.join(); });
		type(search, R.id.editText_value, "13800000004");
		click(search, R.id.button_submit);
		// From here the pull-up's background work has ended and its result is waiting on the main
		// looper.
		firstDone.join();
		// Delivers the stale pull-up result after the new search has started but before it has
		// run.
		ShadowLooper.idleMainLooper();
		// Frees the executor so the held search runs; the list must end with that search's single
		// row only.
		gate.complete(null);
		waitRows(found, R.id.textView_userName, "陈小明");
	}

	/** Feeds the result the given screen set on finishing back to the screen that started it. */
	private static void returnResult(Activity from, Activity to, Intent started) {
		// The screen must have called finish, or it has no result yet; its result code and data
		// are then handed to the caller's onActivityResult.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void attendanceSearchNeedsATeamFromTheTeamTreeAndADate() {
		logInAs("13800000002");
		Intent intent = new Intent().putExtra("missionId", "101").putExtra("userId", "1002").putExtra("currentUserId", "1002")
				.putExtra("missionState", 50);
		CheckSearchActivity search = start(CheckSearchActivity.class, intent);
		// With no team chosen the search is refused before any check of the date.
		click(search, R.id.button_search);
		assertEquals("请选择考勤队伍", toast());

		click(search, R.id.layout_team);
		Intent teamsIntent = nextStarted(search);
		CheckTeamActivity teams = start(CheckTeamActivity.class, teamsIntent);
		ListView top = list(teams.getWindow().getDecorView());
		waitRows(top, R.id.textView_district, "天河公园环保总队");
		// A pull-down on the top level must reload without doubling the single team, so the rows
		// are checked only once refreshing has stopped.
		pullDown(teams.getWindow().getDecorView());
		waitFor(() -> !pullable(top.getRootView()).isRefreshing());
		waitRows(top, R.id.textView_district, "天河公园环保总队");
		// Confirming with nothing checked still returns a result, yet no team is chosen, so the
		// search is refused again.
		tapMenu(teams, "OK");
		returnResult(teams, search, teamsIntent);
		// Clears earlier toasts, so the next check sees a new toast and not the identical one
		// already shown.
		ShadowToast.reset();
		click(search, R.id.button_search);
		assertEquals("请选择考勤队伍", toast());

		click(search, R.id.layout_team);
		teamsIntent = nextStarted(search);
		teams = start(CheckTeamActivity.class, teamsIntent);
		ListView list = list(teams.getWindow().getDecorView());
		waitRows(list, R.id.textView_district, "天河公园环保总队");
		// The arrow marks a team with sub-teams; tapping that row opens the sub-team list instead
		// of choosing the team.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imageView_arrow).getVisibility());
		tapRow(list, 0);
		Intent subIntent = nextStarted(teams);
		CheckSubTeamActivity sub = start(CheckSubTeamActivity.class, subIntent);
		ListView subList = list(sub.getWindow().getDecorView());
		waitRows(subList, R.id.textView_district, "东区清洁小组", "西区清洁小组");
		// Checks the first sub-team; its result then travels back one screen at a time, sub-team
		// list to team list to search.
		row(subList, 0).findViewById(R.id.checkBox).performClick();
		tapMenu(sub, "OK");
		returnResult(sub, teams, subIntent);
		returnResult(teams, search, teamsIntent);
		assertEquals("东区清洁小组", text(search, R.id.textView_check_team));

		click(search, R.id.button_search);
		assertEquals("请选择考勤时间", toast());
		click(search, R.id.layout_start_time);
		// DatePickerDialog months are zero-based, so month 9 appears as month 10 in the screen's
		// text.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2024, 9, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pass(100);
		assertEquals("2024-10-05", text(search, R.id.textView_check_date));
		click(search, R.id.button_search);
		Intent checks = nextStarted(search);
		assertEquals(ChecksUserActivity.class.getName(), checks.getComponent().getClassName());
		// The search passes the chosen sub-team as an int id, the date as text and the mission id
		// on to the attendance list.
		assertEquals(2, checks.getIntExtra("team", 0));
		assertEquals("2024-10-05", checks.getStringExtra("date"));
		assertEquals("101", checks.getStringExtra("missionId"));
	}

	/** The attendance screen for mission 101's top team today, as CheckSearchActivity opens it. */
	private static ChecksUserActivity attendance() {
		return attendanceScreen().get();
	}

	/**
	 * Built through a controller rather than start, so callers can also destroy the screen; it
	 * shows team 1 on today's date for mission 101 in state 50.
	 */
	private static ActivityController<ChecksUserActivity> attendanceScreen() {
		Intent intent = new Intent().putExtra("currentUserId", "1002").putExtra("missionId", "101").putExtra("team", 1)
				.putExtra("date", LocalDate.now().toString()).putExtra("missionState", 50);
		ActivityController<ChecksUserActivity> controller = Robolectric.buildActivity(ChecksUserActivity.class, intent).setup();
		// Window focus is given by hand, and the wait covers the pager and its adapter, which may
		// not exist right after setup.
		ChecksUserActivity screen = controller.windowFocusChanged(true).get();
		waitFor(() -> screen.findViewById(R.id.pager) != null && ((ViewPager) screen.findViewById(R.id.pager)).getAdapter() != null);
		return controller;
	}

	private static void sign(boolean in) {
		// Checks a volunteer in or out of mission 101 through the API with that volunteer's own
		// token, and fails the test unless the server reports success.
		MissionSignInRequest request = new MissionSignInRequest();
		request.setToken(loginData("13800000001").getToken());
		request.setCurrentUserId("1001");
		request.setUserId("1001");
		request.setMissionId("101");
		assertTrue((in ? api().mobileSignIn(request) : api().mobileSignOut(request)).isSuccess());
	}

	@Test
	public void attendanceListsFollowCheckInsAndOutsAndTheLeadersConfirmations() {
		logInAs("13800000002");
		// Tab 0 waits for check-in, 1 for check-out, 2 holds unconfirmed and 3 confirmed records;
		// each step moves the volunteer one tab on, seen after a pull-down.
		ChecksUserActivity screen = attendance();
		View waitIn = tab(screen, 0);
		waitRows(list(waitIn), R.id.textView_userName, "张志远");
		sign(true);
		pullDown(waitIn);
		waitRows(list(waitIn), R.id.textView_userName);
		View waitOut = tab(screen, 1);
		pullDown(waitOut);
		waitRows(list(waitOut), R.id.textView_userName, "张志远");
		sign(false);
		pullDown(waitOut);
		waitRows(list(waitOut), R.id.textView_userName);

		View unconfirmed = tab(screen, 2);
		pullDown(unconfirmed);
		// Checking in and straight out gives a record of 0 minutes.
		waitRows(list(unconfirmed), R.id.textView_service, "服务时长:0分钟");
		Button verify = (Button) row(list(unconfirmed), 0).findViewById(R.id.button_check);
		assertEquals("确认考勤", verify.getText().toString());
		// Confirming moves the record to tab 3; the button there undoes it, back to tab 2, where
		// delete removes the record and the volunteer waits to check in again.
		verify.performClick();
		assertEquals("考勤已确认", toast());
		waitRows(list(unconfirmed), R.id.textView_userName);
		View confirmed = tab(screen, 3);
		pullDown(confirmed);
		waitRows(list(confirmed), R.id.textView_userName, "张志远");
		row(list(confirmed), 0).findViewById(R.id.button_check).performClick();
		waitRows(list(confirmed), R.id.textView_userName);
		View again = tab(screen, 2);
		pullDown(again);
		waitRows(list(again), R.id.textView_userName, "张志远");
		row(list(again), 0).findViewById(R.id.button_delete).performClick();
		waitForToast("考勤记录已删除");
		waitRows(list(again), R.id.textView_userName);
		View waitInAgain = tab(screen, 0);
		pullDown(waitInAgain);
		waitRows(list(waitInAgain), R.id.textView_userName, "张志远");
	}

	@Test
	public void leavingTheAttendanceOrRecruitingScreenWhileATaskRunsDoesNotCrash() {
		logInAs("13800000002");
		// A check-in and check-out make one unconfirmed record, so tab 2 has a confirm button to
		// click.
		sign(true);
		sign(false);
		ActivityController<ChecksUserActivity> controller = attendanceScreen();
		ListView unconfirmed = list(tab(controller.get(), 2));
		waitRows(unconfirmed, R.id.textView_service, "服务时长:0分钟");
		row(unconfirmed, 0).findViewById(R.id.button_check).performClick();
		// Destroys the screen while the confirmation's task may still be pending; draining the
		// executor and then the main looper runs its work and its result against the destroyed
		// screen, and the test passes if neither throws.
		controller.pause().stop().destroy();
		drainTasks();
		ShadowLooper.idleMainLooper();

		// Mission 103 in state 100; its pull-down reload is likewise left pending when the screen
		// is destroyed.
		ActivityController<VolunteerActivity> recruiting = Robolectric.buildActivity(VolunteerActivity.class,
				new Intent().putExtra("mission_id", "103").putExtra("currentUserId", "1002").putExtra("missionState", 100)).setup();
		View fresh = tab(recruiting.get(), 0);
		waitFor(() -> !pullable(fresh).isRefreshing());
		pullDown(fresh);
		recruiting.pause().stop().destroy();
		drainTasks();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void manualCheckRecordsACheckInThenACheckOutAndRefusesAnEmptyTime() {
		String leader = logInAs("13800000002").getToken();
		ChecksUserActivity screen = attendance();
		ListView waitIn = list(tab(screen, 0));
		waitRows(waitIn, R.id.textView_userName, "张志远");
		// In the waiting-for-check-in tab the row button opens manual entry for that volunteer.
		row(waitIn, 0).findViewById(R.id.button_check).performClick();
		Intent next = nextStarted(screen);
		assertEquals(ManualCheckActivity.class.getName(), next.getComponent().getClassName());
		ManualCheckActivity manual = start(ManualCheckActivity.class, next);
		assertEquals("张志远", text(manual, R.id.textView_userName));

		// With hour and minute both empty the submit is refused.
		click(manual, R.id.button_submit);
		assertEquals("请输入考勤时间", toast());
		type(manual, R.id.editText_hour, "9");
		type(manual, R.id.editText_minute, "30");
		click(manual, R.id.button_submit);
		waitForToast("补签到成功");
		((Spinner) manual.findViewById(R.id.spinner_check_state)).setSelection(1);
		type(manual, R.id.editText_hour, "11");
		type(manual, R.id.editText_minute, "");
		click(manual, R.id.button_submit);
		waitForToast("补签出成功");

		GetCheckListRequest request = new GetCheckListRequest();
		request.setToken(leader);
		request.setCurrentUserId("1002");
		request.setMissionId("101");
		request.setCheckOnDate(LocalDate.now().toString());
		request.setTeamId("1");
		request.setPageIndex(1);
		request.setPageSize(20);
		// Reads the unconfirmed list straight from the API: in at 09:30 and out at 11:00 gives 90
		// minutes of service.
		List<CheckinUserBean> done = api().getWaitCheckSureList(request, 0).getDataList();
		assertEquals(1, done.size());
		assertEquals(LocalDate.now() + " 09:30:00", done.get(0).get_startDatetime());
		assertEquals(90, done.get(0).getServiceMinute());
	}

	@Test
	public void aFinishedProjectShowsItsVolunteersAndAttendanceWithoutAnyButtons() {
		logInAs("13800000002");
		// Mission 103 in state 100: its hired volunteer shows neither hire nor delete.
		Intent intent = new Intent().putExtra("mission_id", "103").putExtra("currentUserId", "1002").putExtra("missionState", 100);
		ListView hired = list(tab(start(VolunteerActivity.class, intent), 1));
		waitRows(hired, R.id.textView_userName, "张志远");
		assertEquals(View.GONE, row(hired, 0).findViewById(R.id.button_select).getVisibility());
		assertEquals(View.GONE, row(hired, 0).findViewById(R.id.button_delete).getVisibility());

		// Team 4 on a date 45 days back holds the finished mission's record; its confirmed tab
		// shows 3 hours of service with both buttons hidden.
		intent = new Intent().putExtra("currentUserId", "1002").putExtra("missionId", "103").putExtra("team", 4)
				.putExtra("date", LocalDate.now().minusDays(45).toString()).putExtra("missionState", 100);
		ChecksUserActivity screen = start(ChecksUserActivity.class, intent);
		waitFor(() -> ((ViewPager) screen.findViewById(R.id.pager)).getAdapter() != null);
		ListView confirmed = list(tab(screen, 3));
		waitRows(confirmed, R.id.textView_service, "服务时长:3小时");
		assertEquals(View.GONE, row(confirmed, 0).findViewById(R.id.button_check).getVisibility());
		assertEquals(View.GONE, row(confirmed, 0).findViewById(R.id.button_delete).getVisibility());
	}
}
