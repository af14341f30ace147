/*
 * Robolectric tests for the public project screens: the project feed, the search form with its
 * type, unit and date pickers, the details screen where a volunteer applies or cancels, and the
 * shift lists. Package-level helpers here read adapter rows directly and judge completion by a
 * screen's AsyncTask status; MyProjectsTest reuses them. Picker screens are started from the
 * intents their caller recorded, and their results are fed back by calling onActivityResult by
 * hand. Applications are checked on the server by asking the API for the user's waiting missions.
 */
package com.galrebex.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galrebex.volunteer.api.message.mission.FindMissionRequest;
import com.galrebex.volunteer.api.message.mission.GetProjectRequest;
import com.galrebex.volunteer.bean.ProjectBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Project feed, search, details with apply/cancel, and a project's shifts. */
public class ProjectsTest extends AppTestBase {

	/** True once the screen's task (of a type private to the screen) has reported back. */
	static boolean done(Object task) {
		// The cast is needed because each screen's task type is private; AsyncTask sets FINISHED
		// only after onPostExecute or onCancelled has run.
		return ((AsyncTask<?, ?, ?>) task).getStatus() == AsyncTask.Status.FINISHED;
	}

	static String rowText(BaseAdapter adapter, int position, int id) {
		// Builds the row with no convertView and no parent, so it reads what the adapter would
		// show at that position now.
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
	}

	static List<String> column(BaseAdapter adapter, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(rowText(adapter, i, id));
		}
		return out;
	}

	/** Clicks the adapter's row as the user does: the pull-to-refresh header is list position 0. */
	static void clickRow(ListView list, int row) {
		// Adds 1 for the header at position 0, but passes a null view and id 0, so it suits
		// listeners that use only the position.
		list.performItemClick(null, row + 1, 0);
	}

	private static SearchProjectsActivity results(Intent intent) {
		SearchProjectsActivity list = start(SearchProjectsActivity.class, intent);
		waitFor(() -> done(list.dataTask));
		return list;
	}

	/**
	 * A null userId opens the details as a guest would see them.
	 */
	private static ProjectDetailsActivity details(String missionId, String userId) {
		ProjectDetailsActivity d = start(ProjectDetailsActivity.class,
				new Intent().putExtra("missionId", missionId).putExtra("userId", userId));
		waitFor(() -> done(d.dataTask));
		return d;
	}

	@Test
	public void feedListsThePublicMissionsAndARowOpensItsDetails() {
		// As MainActivity's project button builds it.
		FindMissionRequest request = new FindMissionRequest();
		request.setCurrentUserId("1001");
		request.setDistrictId("b0dc9771d14211e18718000aebf5352e");
		// showState false hides the state column, as the row check below confirms.
		SearchProjectsActivity feed = results(new Intent().putExtra("request", request).putExtra("title", "项目动态").putExtra("showState", false));
		assertEquals("项目动态", feed.getSupportActionBar().getTitle());
		assertEquals(Arrays.asList("图书馆亲子阅读陪伴", "天河公园环保清洁行动", "深圳湾海滩清洁", "越秀社区长者关怀", "城市马拉松赛道服务"),
				column(feed.adapter, R.id.textView_subject));
		View row = feed.adapter.getView(1, null, null);
		assertEquals("清理公园步道与湖边垃圾，宣传垃圾分类。", ((TextView) row.findViewById(R.id.textView_summary)).getText().toString());
		assertEquals(LocalDate.now().minusDays(5) + "  --  " + LocalDate.now().plusDays(25),
				((TextView) row.findViewById(R.id.textView_date)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.textView_state).getVisibility());

		// Row 1 is mission 101; the details intent carries the feed's current user.
		clickRow(feed.listview.getRefreshableView(), 1);
		Intent next = nextStarted(feed);
		assertEquals(ProjectDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("missionId"));
		assertEquals("1001", next.getStringExtra("userId"));
	}

	private static void pickDate(SearchActivity search, int layout, LocalDate date) {
		click(search, layout);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months run 0 to 11, LocalDate's 1 to 12, hence the minus one.
		dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pass(0);
	}

	@Test
	public void searchSendsKeywordTypeAndUnitFromThePickers() {
		SearchActivity search = start(SearchActivity.class,
				new Intent().putExtra("districtId", "440106").putExtra("currentUserId", "1001"));
		type(search, R.id.editText_keyword, "清洁");

		click(search, R.id.layout_projectType);
		// The type picker is started for a result, and the district id is passed through to it.
		IntentForResult typeRequest = shadowOf(search).getNextStartedActivityForResult();
		assertEquals("440106", typeRequest.intent.getStringExtra("districtId"));
		ProjectTypeActivity types = start(ProjectTypeActivity.class, typeRequest.intent);
		waitFor(() -> done(types.dataTask));
		assertEquals(Arrays.asList("全部", "环境保护", "文化教育", "社区服务", "大型活动", "应急救援"),
				column(types.adapter, R.id.textView_district));
		// Row 1 is the first real type, after the entry for all types.
		clickRow(types.listview.getRefreshableView(), 1);
		// Feeds the picker's result back by hand under the original request code.
		search.onActivityResult(typeRequest.requestCode, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		assertEquals("环境保护", text(search, R.id.textView_projectType));

		// The unit picker opens its root, then the province's units.
		click(search, R.id.layout_distinct);
		IntentForResult unitRequest = shadowOf(search).getNextStartedActivityForResult();
		DistrictsActivity root = start(DistrictsActivity.class, unitRequest.intent);
		// Tapping the root's row opens the next level as another DistrictsActivity, itself started
		// for a result.
		clickRow(root.listview.getRefreshableView(), 0);
		IntentForResult cityRequest = shadowOf(root).getNextStartedActivityForResult();
		DistrictsActivity city = start(DistrictsActivity.class, cityRequest.intent);
		waitFor(() -> city.adapter.getCount() > 0);
		((CheckBox) city.adapter.getView(0, null, null).findViewById(R.id.checkBox)).setChecked(true);
		tapMenu(city, "OK");
		// Results travel back one level at a time: city to root, then root to search.
		root.onActivityResult(cityRequest.requestCode, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		search.onActivityResult(unitRequest.requestCode, shadowOf(root).getResultCode(), shadowOf(root).getResultIntent());
		assertEquals("广州市志愿者协会", text(search, R.id.textView_district));

		click(search, R.id.button_search);
		Intent found = nextStarted(search);
		assertEquals("项目列表", found.getStringExtra("title"));
		// 深圳湾海滩清洁 is also an environmental clean-up, but outside the chosen unit.
		assertEquals(Arrays.asList("天河公园环保清洁行动"), column(results(found).adapter, R.id.textView_subject));
	}

	@Test
	public void searchFiltersByDatesAndTimeAndRefusesAStartAfterTheEnd() {
		// isQinzi 1 makes layout_qinzi visible.
		SearchActivity search = start(SearchActivity.class, new Intent().putExtra("isQinzi", 1));
		assertEquals(View.VISIBLE, search.findViewById(R.id.layout_qinzi).getVisibility());
		LocalDate today = LocalDate.now();
		// A start nine days ahead and an end eight days ahead: the search is refused and no screen
		// starts.
		pickDate(search, R.id.layout_start_time, today.plusDays(9));
		pickDate(search, R.id.layout_end_time, today.plusDays(8));
		assertEquals(today.plusDays(9).toString(), text(search, R.id.textView_start_time));
		click(search, R.id.button_search);
		assertEquals("起始时间不能晚于结束时间", toast());
		assertEquals(null, shadowOf(search).getNextStartedActivity());

		// Of the family missions, only the beach clean-up is still on after the reading sessions end.
		click(search, R.id.imageView_close_end_time);
		// With the end date cleared, only a start 38 days ahead remains.
		pickDate(search, R.id.layout_start_time, today.plusDays(38));
		click(search, R.id.button_search);
		assertEquals(Arrays.asList("深圳湾海滩清洁"), column(results(nextStarted(search)).adapter, R.id.textView_subject));

		SearchActivity plain = start(SearchActivity.class, new Intent());
		// Time spinner item 1 needs no picked dates.
		plain.spinner_iml_time.setSelection(1);
		click(plain, R.id.button_search);
		// Within a week: the finished missions are left out.
		assertEquals(Arrays.asList("图书馆亲子阅读陪伴", "天河公园环保清洁行动", "深圳湾海滩清洁"),
				column(results(nextStarted(plain)).adapter, R.id.textView_subject));
	}

	@Test
	public void detailsShowTheMissionAndApplyThenCancelChangesTheServer() {
		String me = logInAs("13800000004").getUserId();
		ProjectDetailsActivity d = details("107", me);
		assertEquals("深圳湾海滩清洁", d.getSupportActionBar().getTitle());
		assertEquals("深圳湾公园", text(d, R.id.textView_venue));
		assertEquals("正在进行", text(d, R.id.textView_isAllowJoin));
		assertEquals("南山区义工联", text(d, R.id.textView_districtName));
		assertEquals(LocalDate.now().minusDays(10) + " 08:00:00到" + LocalDate.now().plusDays(50) + " 12:00:00",
				text(d, R.id.textView_project_date));
		assertEquals("报名", text(d, R.id.button_join));

		click(d, R.id.button_join);
		assertEquals("报名成功，请等待录用", toast());
		// The button flips to cancel once the application is stored; the server is then asked
		// directly.
		waitFor(() -> "取消报名".equals(text(d, R.id.button_join)));
		assertTrue(waiting(me).contains("107"));

		click(d, R.id.button_join);
		waitFor(() -> "报名".equals(text(d, R.id.button_join)));
		assertEquals("已取消报名", toast());
		assertTrue(!waiting(me).contains("107"));
	}

	static List<String> waiting(String userId) {
		// Asks for the user's missions in states 35 and 50 under selection 4, with the logged-in
		// user's token, and returns their ids; only the first page of 20 is read.
		GetProjectRequest request = new GetProjectRequest();
		request.setToken(VolunteerApplication.getInstance().getToken());
		request.setCurrentUserId(userId);
		request.setMissionState("35,50");
		request.setSelection("4");
		request.setPageIndex(1);
		request.setPageSize(20);
		List<String> ids = new ArrayList<String>();
		for (ProjectBean p : VolunteerApplication.getInstance().getMissionApi().getProjects(request).getDataList()) {
			ids.add(p.getMission_id());
		}
		return ids;
	}

	@Test
	public void finishedMissionsHideJoinAndAGuestIsSentToLogIn() {
		// Mission 103 is finished, so its join button is gone.
		ProjectDetailsActivity done = details("103", "1001");
		assertEquals("已完成", text(done, R.id.textView_isAllowJoin));
		assertEquals(View.GONE, done.findViewById(R.id.button_join).getVisibility());

		// A guest tapping join is sent to the login screen, and the details screen finishes.
		ProjectDetailsActivity guest = details("101", null);
		click(guest, R.id.button_join);
		Intent login = nextStarted(guest);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(guest.isFinishing());
	}

	@Test
	public void shiftButtonShowsTheShiftsOrAGuestsShiftPlans() {
		String me = logInAs("13800000001").getUserId();
		ProjectDetailsActivity d = details("101", me);
		// A logged-in user gets the shift list, a guest gets the shift plans, and a mission with
		// no shifts gets a toast.
		click(d, R.id.button_project_flight);
		Intent intent = nextStarted(d);
		assertEquals(FlightsActivity.class.getName(), intent.getComponent().getClassName());
		FlightsActivity flights = start(FlightsActivity.class, intent);
		waitFor(() -> done(flights.dataTask));
		assertEquals(Arrays.asList("上午班", "下午班"), column(flights.adapter, R.id.textView_caption));
		assertEquals("09:00--12:00", rowText(flights.adapter, 0, R.id.textView_date));
		assertEquals("人数上限（20）", rowText(flights.adapter, 0, R.id.textView_limit));
		assertEquals("组长（李晓红）", rowText(flights.adapter, 0, R.id.textView_monitor));

		ProjectDetailsActivity guest = details("101", null);
		click(guest, R.id.button_project_flight);
		FlightsVistorActivity plans = start(FlightsVistorActivity.class, nextStarted(guest));
		waitFor(() -> done(plans.dataTask));
		assertEquals(Arrays.asList("周末清洁", "湖岸巡查"), column(plans.adapter, R.id.textView_caption));
		assertEquals("人数上限（30）", rowText(plans.adapter, 0, R.id.textView_limit));

		ProjectDetailsActivity none = details("103", me);
		click(none, R.id.button_project_flight);
		// Starting the shift screen for mission 103 is enough to raise the no-shifts toast.
		start(FlightsActivity.class, nextStarted(none));
		assertEquals("没有班次信息", toast());
	}

	/**
	 * A pull-up that fails offline, then a pull-down; a pull-down that fails offline, then a pull-up
	 * (of an empty second page): each time the list still shows its rows once.
	 */
	static void failedPullsLeaveTheRowsOnce(AppTestBase test, PullToRefreshListView list, BaseAdapter adapter, Supplier<Object> task) {
		// The row count before any pull; every pair of pulls must leave it unchanged.
		int rows = adapter.getCount();
		assertTrue(rows > 0);
		// First round: a pull-up fails offline, then a pull-down reloads online; second round: a
		// pull-down fails offline, then a pull-up loads an empty second page.
		for (boolean up : new boolean[] { true, false }) {
			test.offline(true);
			pull(list, up);
			// Waits for each pull's task before the next step, so one pull's result cannot land
			// during the next.
			waitFor(() -> done(task.get()));
			test.offline(false);
			pull(list, !up);
			waitFor(() -> done(task.get()));
			assertEquals(rows, adapter.getCount());
		}
	}

	@Test
	public void aFailedPullLeavesTheRowsOnceAfterTheNextPulls() {
		// The feed with an empty request, then the leader's project list and mission 101's shifts
		// and plans, each checked after its first load.
		SearchProjectsActivity feed = results(new Intent().putExtra("request", new FindMissionRequest()));
		failedPullsLeaveTheRowsOnce(this, feed.listview, feed.adapter, () -> feed.dataTask);

		String leader = logInAs("13800000002").getUserId();
		ProjectActivity managed = start(ProjectActivity.class, new Intent().putExtra("currentUserId", leader));
		waitFor(() -> done(managed.dataTask));
		failedPullsLeaveTheRowsOnce(this, managed.listview, managed.adapter, () -> managed.dataTask);

		FlightsActivity flights = start(FlightsActivity.class, new Intent().putExtra("missionId", "101").putExtra("userId", leader));
		waitFor(() -> done(flights.dataTask));
		failedPullsLeaveTheRowsOnce(this, flights.listview, flights.adapter, () -> flights.dataTask);

		FlightsVistorActivity plans = start(FlightsVistorActivity.class, new Intent().putExtra("missionId", "101"));
		waitFor(() -> done(plans.dataTask));
		failedPullsLeaveTheRowsOnce(this, plans.listview, plans.adapter, () -> plans.dataTask);
	}
}
