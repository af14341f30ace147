/*
 * Robolectric tests for a volunteer's own screens: the three-tab project list, the per-mission
 * list of check-in records with its check-in and check-out buttons, and the news list with an
 * article's details. Instead of waiting on views, the checks wait until a screen's or fragment's
 * dataTask has finished and then read rows straight from its adapter, using helpers shared with
 * ProjectsTest. One test applies to a mission first so that a waiting application appears in the
 * second tab.
 */
package com.galrebex.volunteer;

import static com.galrebex.volunteer.ProjectsTest.clickRow;
import static com.galrebex.volunteer.ProjectsTest.column;
import static com.galrebex.volunteer.ProjectsTest.done;
import static com.galrebex.volunteer.ProjectsTest.failedPullsLeaveTheRowsOnce;
import static com.galrebex.volunteer.ProjectsTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galrebex.volunteer.bean.ArticleBean;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;

/** My projects in three tabs, my attendance with check in and out, and the news. */
public class MyProjectsTest extends AppTestBase {

	/** The tab's fragment once its first page has come back. */
	private static MyProjectsFreagment tab(MyProjectsActivity projects, int position) {
		// Switches the page, then polls until the fragment exists under the pager's tag and its
		// first task has finished; the one-element array lets the lambda hand the fragment back
		// out.
		ViewPager pager = (ViewPager) projects.findViewById(R.id.pager);
		pager.setCurrentItem(position);
		MyProjectsFreagment[] tab = new MyProjectsFreagment[1];
		waitFor(() -> (tab[0] = (MyProjectsFreagment) projects.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)) != null && tab[0].dataTask != null && done(tab[0].dataTask));
		return tab[0];
	}

	@Test
	public void tabsListTheUsersMissionsAndAnApplicationWaits() {
		String me = logInAs("13800000004").getUserId();
		// Applying to mission 107 first makes it appear in the waiting tab below.
		ProjectDetailsActivity details = start(ProjectDetailsActivity.class,
				new Intent().putExtra("missionId", "107").putExtra("userId", me));
		waitFor(() -> done(details.dataTask));
		click(details, R.id.button_join);
		waitForToast("报名成功，请等待录用");

		MyProjectsActivity projects = start(MyProjectsActivity.class, new Intent().putExtra("currentUserId", me));
		MyProjectsFreagment taking = tab(projects, 0);
		assertEquals(Arrays.asList("图书馆亲子阅读陪伴"), column(taking.adapter, R.id.textView_subject));
		assertEquals("审批通过", rowText(taking.adapter, 0, R.id.textView_state));
		// Approved but not yet running: no attendance.
		assertEquals(View.GONE, taking.adapter.getView(0, null, null).findViewById(R.id.button_kaoqin).getVisibility());

		MyProjectsFreagment waiting = tab(projects, 1);
		assertEquals(Arrays.asList("天河公园环保清洁行动", "深圳湾海滩清洁"), column(waiting.adapter, R.id.textView_subject));
		// Row 1 of the waiting tab is mission 107, the one just applied to.
		clickRow(waiting.listview.getRefreshableView(), 1);
		Intent next = shadowOf(projects).getNextStartedActivity();
		assertEquals(ProjectDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("107", next.getStringExtra("missionId"));

		MyProjectsFreagment finished = tab(projects, 2);
		assertEquals(Arrays.asList("城市马拉松赛道服务"), column(finished.adapter, R.id.textView_subject));
		assertEquals("已结项", rowText(finished.adapter, 0, R.id.textView_state));
	}

	@Test
	public void checkInAndOutOpenAndCloseARecordThatTheListShows() {
		String me = logInAs("13800000001").getUserId();
		MyProjectsActivity projects = start(MyProjectsActivity.class, new Intent().putExtra("currentUserId", me));
		MyProjectsFreagment taking = tab(projects, 0);
		assertEquals(Arrays.asList("天河公园环保清洁行动", "深圳湾海滩清洁"), column(taking.adapter, R.id.textView_subject));
		// The attendance button passes the mission state on; 50 keeps the check buttons shown,
		// while the finished mission's 100 below hides them.
		taking.adapter.getView(0, null, null).findViewById(R.id.button_kaoqin).performClick();
		Intent intent = shadowOf(projects).getNextStartedActivity();
		assertEquals(50, intent.getIntExtra("missionState", 0));

		MyCheckinsActivity checks = start(MyCheckinsActivity.class, intent);
		waitFor(() -> done(checks.dataTask));
		assertEquals(View.VISIBLE, checks.findViewById(R.id.layout_operate).getVisibility());
		assertEquals(1, checks.adapter.getCount());
		// Records are grouped by day under headers; before any check-in the only record is from an
		// earlier day.
		assertEquals("以前", header(checks, 0));

		// Checking out before checking in and checking in twice are both refused; each accepted
		// action adds or closes today's record, which sits first.
		click(checks, R.id.button_do_checkout);
		waitForToast("你还没有签到，不能签出");
		click(checks, R.id.button_do_chckin);
		waitForToast("签到成功");
		waitFor(() -> checks.adapter.getCount() == 2);
		assertEquals("今天", header(checks, 0));
		// An open record shows a not-checked marker until the check-out fills its end time.
		assertEquals(View.VISIBLE, checks.adapter.getView(0, null, null).findViewById(R.id.textView_not_check).getVisibility());
		click(checks, R.id.button_do_chckin);
		waitForToast("你已经签到了，请先签出");

		click(checks, R.id.button_do_checkout);
		waitForToast("签出成功，本次服务0分钟");
		// Waits until the reloaded row carries a check-out time starting with today's date.
		waitFor(() -> rowText(checks.adapter, 0, R.id.textView_checkout).startsWith(LocalDate.now().toString()));
		assertEquals("服务时长:0分钟", rowText(checks.adapter, 0, R.id.textView_status));
		assertEquals(View.GONE, checks.adapter.getView(0, null, null).findViewById(R.id.textView_not_check).getVisibility());

		// A finished project's records are shown without the check buttons.
		MyCheckinsActivity old = start(MyCheckinsActivity.class, new Intent(intent).putExtra("missionId", "103").putExtra("missionState", 100));
		waitFor(() -> done(old.dataTask));
		assertEquals(View.GONE, old.findViewById(R.id.layout_operate).getVisibility());
		assertEquals(2, old.adapter.getCount());
	}

	private static String header(MyCheckinsActivity checks, int position) {
		// The adapter supplies a header for each row position; this reads the day group that row
		// belongs to.
		return ((TextView) checks.adapter.getHeaderView(position, null, null).findViewById(R.id.textView_header)).getText().toString();
	}

	@Test
	public void newsListsTheArticlesAndARowOpensTheArticle() {
		VolunteerNewsActivity news = start(VolunteerNewsActivity.class, new Intent().putExtra("close", true));
		waitFor(() -> done(news.dataTask));
		assertEquals(Arrays.asList("广州市志愿服务积分兑换办法发布", "天河公园环保清洁行动招募志愿者", "志愿者服务时长认证说明", "年度优秀志愿者表彰名单"),
				column(news.adapter, R.id.textView_subject));
		assertEquals("356人浏览", rowText(news.adapter, 0, R.id.textView_state));

		clickRow(news.listview.getRefreshableView(), 0);
		Intent intent = nextStarted(news);
		// The row passes the whole article as a serializable extra, and the details screen shows
		// its title, time and body from it.
		assertEquals("广州市志愿服务积分兑换办法发布", ((ArticleBean) intent.getSerializableExtra("news")).getPageTile());
		VolunteerNewsDetailsActivity article = start(VolunteerNewsDetailsActivity.class, intent);
		assertEquals("广州市志愿服务积分兑换办法发布", text(article, R.id.textView_title));
		assertEquals(LocalDate.now().minusDays(2) + " 10:00:00", text(article, R.id.textView_date));
		assertEquals("即日起，注册志愿者可凭服务时长累积的积分兑换公共交通卡充值和文化场馆门票。", text(article, R.id.textView_content).trim());
	}

	@Test
	public void aFailedPullLeavesMyProjectsAndTheNewsOnceAfterTheNextPulls() {
		String me = logInAs("13800000001").getUserId();
		MyProjectsFreagment taking = tab(start(MyProjectsActivity.class, new Intent().putExtra("currentUserId", me)), 0);
		// Runs the shared failed-pull check on the first tab's fragment, then on the news list.
		failedPullsLeaveTheRowsOnce(this, taking.listview, taking.adapter, () -> taking.dataTask);

		VolunteerNewsActivity news = start(VolunteerNewsActivity.class, new Intent());
		waitFor(() -> done(news.dataTask));
		failedPullsLeaveTheRowsOnce(this, news.listview, news.adapter, () -> news.dataTask);
	}
}
