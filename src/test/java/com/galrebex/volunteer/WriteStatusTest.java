/*
 * Drives the status-writing screen under Robolectric: each test logs in, opens the user's space
 * and starts WriteStatusActivity from its "发表动态" menu, then posts a status or checks in and out of
 * a mission through GetMyProjectsActivity. A picked photo comes from a MediaStore row whose file
 * is written as an 800×600 JPEG. A location comes from a last-known GPS fix set on the shadow
 * LocationManager. Activity results are handed back by hand with receiveResult, so each hand-back
 * must follow the finish of the screen that produced it. attendance() reads records back through
 * the app's own mission API to check what the sign calls stored.
 */
package com.galrebex.volunteer;

import static com.galrebex.volunteer.StatusTest.feed;
import static com.galrebex.volunteer.StatusTest.login;
import static com.galrebex.volunteer.StatusTest.openSpace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.galrebex.volunteer.adapter.GetMyprojectsAdapter;
import com.galrebex.volunteer.api.message.mission.GetServicesRequest;
import com.galrebex.volunteer.bean.ServiceBean;
import com.galrebex.volunteer.bean.UserBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Posting a status, and checking in and out by location from the same screen. */
public class WriteStatusTest extends AppTestBase {

	@Test
	public void postWithAGalleryPhotoShowsInBothFeedsAndARemovedPhotoIsNotPosted() throws Exception {
		StatuActivity space = openSpace(login("13800000001"));
		// The posting test starts from 3 rows in the first tab and 1 in the second, so the count
		// check after the post can see the second tab grow to 2.
		waitFor(() -> feed(space, 0).adapter.getCount() == 3 && feed(space, 1).adapter.getCount() == 1);
		WriteStatusActivity write = openWrite(space);
		// Publishing with neither text nor photo must leave the screen open and show no toast,
		// even after 500 ms.
		tapMenu(write, "发表动态");
		pass(500);
		assertFalse(write.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pickPhoto(write);
		type(write, R.id.editText_content, "清洁后的湖岸");
		tapMenu(write, "发表动态");
		assertEquals("分享成功", toast());
		assertTrue(write.isFinishing());
		// The request intent given back is the write screen's own intent, and its real result code
		// is passed on.
		shadowOf(space).receiveResult(write.getIntent(), shadowOf(write).getResultCode(), null);
		for (int tab = 0; tab < 2; tab++) {
			StatusFragment feed = feed(space, tab);
			waitFor(() -> "清洁后的湖岸".equals(StatusTest.text(StatusTest.row(feed, 0), R.id.textView_content)));
			View row = StatusTest.row(feed, 0);
			waitFor(() -> StatusTest.width(row.findViewById(R.id.imageView_picOriginal)) == 400);
		}
		assertEquals(2, feed(space, 1).adapter.getCount());

		WriteStatusActivity second = openWrite(space);
		pickPhoto(second);
		// Tapping add again on a screen that already holds a photo, then dismiss, must drop the
		// photo: the row checked below must have its picture view GONE.
		click(second, R.id.imageView_add);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.button_dismiss).performClick();
		type(second, R.id.editText_content, "没有照片");
		tapMenu(second, "发表动态");
		waitFor(second::isFinishing);
		shadowOf(space).receiveResult(second.getIntent(), Activity.RESULT_OK, null);
		StatusFragment all = feed(space, 0);
		waitFor(() -> "没有照片".equals(StatusTest.text(StatusTest.row(all, 0), R.id.textView_content)));
		assertEquals(View.GONE, StatusTest.row(all, 0).findViewById(R.id.imageView_picOriginal).getVisibility());
	}

	@Test
	public void photoPickedWithoutExternalStorageIsShownAndUploaded() throws Exception {
		WriteStatusActivity write = openWrite(openSpace(login("13800000001")));
		// With storage unmounted the same pick must still preview and upload without any toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		pickPhoto(write);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** Picks an 800×600 gallery photo and waits for its preview and upload. */
	static void pickPhoto(WriteStatusActivity write) throws Exception {
		click(write, R.id.imageView_add);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.button_choice_from_photo).performClick();
		Intent gallery = nextStarted(write);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		ContentValues media = new ContentValues();
		media.put(MediaStore.Images.Media.DISPLAY_NAME, "lake.jpg");
		media.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// The MediaStore insert yields a row whose DATA column names the file path; the JPEG is
		// written there so the app can read the picked image.
		Uri picked = write.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);
		try (Cursor stored = write.getContentResolver().query(picked, null, null, null, null)) {
			stored.moveToFirst();
			File file = new File(stored.getString(stored.getColumnIndex(MediaStore.Images.Media.DATA)));
			file.getParentFile().mkdirs();
			StatusTest.jpeg(file.getPath(), 800, 600);
		}
		// Only after this result does the app load the 800×600 file.
		shadowOf(write).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// Done once the add button shows the 200-wide preview and the latest dialog has closed; a
		// dialog must have been shown by then.
		waitFor(() -> StatusTest.width(write.findViewById(R.id.imageView_add)) == 200
				&& !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void checkInAndOutWithinRangeFillTheTextAndTheAttendance() {
		UserBean me = login("13800000001");
		WriteStatusActivity write = openWrite(openSpace(me));
		// A fix the app counts as inside the range of the project chosen below.
		at(23.1365, 113.3316);
		GetMyProjectsActivity picker = pick(write, R.id.button_checkin);
		// Only the projects the user is hired for (selection 1), not the pending application to 102.
		assertEquals(2, projects(picker).getCount());
		assertEquals("深圳湾海滩清洁", projects(picker).getItem(1).getSubject());
		choose(write, picker, "天河公园环保清洁行动");
		waitFor(() -> text(write, R.id.editText_content).equals("我正在参加天河公园环保清洁行动"));
		ServiceBean log = attendance("101");
		// A check-in opens a record dated today whose end time stays empty until check-out.
		assertEquals(LocalDate.now().toString(), log.get_checkOnDate());
		assertEquals("", log.get_endDatetime());

		choose(write, pick(write, R.id.button_checkout), "天河公园环保清洁行动");
		waitFor(() -> text(write, R.id.editText_content).equals("我已经参加天河公园环保清洁行动"));
		assertFalse(attendance("101").get_endDatetime().isEmpty());
	}

	@Test
	public void outOfRangeOrRefusedSignsShowTheirMessages() {
		UserBean me = login("13800000001");
		WriteStatusActivity write = openWrite(openSpace(me));
		// A fix outside the project's range: the sign-in is refused on the device, so the newest
		// record for 101 is still the one dated yesterday.
		at(22.5040, 113.9480);
		choose(write, pick(write, R.id.button_checkin), "天河公园环保清洁行动");
		assertEquals("你不在项目地理位置范围内", toast());
		assertEquals("no sign-in sent", LocalDate.now().minusDays(1).toString(), attendance("101").get_checkOnDate());

		// Checking out of a project with no open check-in must show the refusal toast and leave
		// the text empty.
		choose(write, pick(write, R.id.button_checkout), "深圳湾海滩清洁");
		waitForToast("你还没有签到，不能签出");
		assertEquals("", text(write, R.id.editText_content));
	}

	@Test
	public void pickerStartedWithoutAStateListsOnlyOpenProjects() {
		UserBean me = login("13800000001");
		// Started directly with selection "1" and no state extra, the picker must still list only
		// the same 2 projects.
		GetMyProjectsActivity picker = start(GetMyProjectsActivity.class,
				new Intent().putExtra("currentUserId", me.getUserId()).putExtra("selection", "1"));
		waitFor(() -> projects(picker).getCount() > 0);
		assertEquals(2, projects(picker).getCount());
	}

	/** Taps a check button and opens the project picker it starts. */
	static GetMyProjectsActivity pick(WriteStatusActivity write, int button) {
		click(write, button);
		GetMyProjectsActivity picker = start(GetMyProjectsActivity.class, nextStarted(write));
		waitFor(() -> projects(picker).getCount() > 0);
		return picker;
	}

	static GetMyprojectsAdapter projects(GetMyProjectsActivity picker) {
		// The list's adapter is a HeaderViewListAdapter, so the app's adapter is unwrapped from
		// it.
		ListView list = ((PullToRefreshListView) picker.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
		return (GetMyprojectsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Taps the project's row and hands the picker's result back to the write screen. */
	static void choose(WriteStatusActivity write, GetMyProjectsActivity picker, String subject) {
		GetMyprojectsAdapter projects = projects(picker);
		// Every row with the subject is clicked; if none matches, the picker does not finish and
		// the assert below fails.
		for (int i = 0; i < projects.getCount(); i++) {
			if (projects.getItem(i).getSubject().equals(subject)) {
				projects.getView(i, null, null).findViewById(R.id.layout_content).performClick();
			}
		}
		assertTrue(picker.isFinishing());
		// The picker's own result code and data go back to the write screen, as the real result
		// delivery would carry them.
		shadowOf(write).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The user's newest attendance record in the mission, as the app reads it. */
	static ServiceBean attendance(String missionId) {
		GetServicesRequest request = new GetServicesRequest();
		request.setToken(VolunteerApplication.getInstance().getToken());
		request.setMissionId(missionId);
		request.setPageIndex(1);
		request.setPageSize(20);
		// Index 0 of the first page of 20 is taken, so the call throws when the mission has no
		// records.
		return VolunteerApplication.getInstance().getMissionApi().getServices(request).getDataList().get(0);
	}

	static WriteStatusActivity openWrite(StatuActivity space) {
		tapMenu(space, "发表动态");
		return start(WriteStatusActivity.class, nextStarted(space));
	}

	/** Puts the device at the given place, as its GPS reports it. */
	static void at(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The fix is stamped with the current time.
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}
}
