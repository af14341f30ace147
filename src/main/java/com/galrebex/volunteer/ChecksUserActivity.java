/*
 * Shows a mission's attendance records for one date as four swipeable tabs, each one a
 * CheckUserFragment. onCreate reads the user, mission, mission state and date from the launching
 * intent, then starts a DataTask. A progress dialog shows while the task runs. Only when the
 * task's listener gets onPostExecute does setupView attach the pager adapter and title indicator.
 * Each tab's fragment receives a serialized GetCheckListRequest built from the same intent values,
 * plus a type code from 1 to 4 that follows the tab position.
 */
package com.galrebex.volunteer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskAdapter;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.api.message.mission.GetCheckListRequest;
import com.galrebex.volunteer.api.message.mission.QueryCheckOutNumRequest;
import com.galrebex.volunteer.api.message.mission.QueryCheckOutNumResponse;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TitlePageIndicator;

public class ChecksUserActivity extends SherlockFragmentActivity {
	private VolunteerFragmentAdapter adapter;
	private ViewPager pager;
	String currentUserId;
	String missionId;
	String date;
	DataTask dataTask;
	/**
	 * Assigned in the listener's onPreExecute, so it stays null until the first task starts; both
	 * onPostExecute and onDestroy dismiss it.
	 */
	ProgressDialog pg;
	int missionState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentUserId = getIntent().getStringExtra("currentUserId");
		missionId = getIntent().getStringExtra("missionId");
		// Defaults to 50 when the intent carries no missionState extra; the value is passed
		// unchanged to every tab fragment.
		missionState=getIntent().getIntExtra("missionState", 50);
		date = getIntent().getStringExtra("date");
		setContentView(R.layout.activity_volunteer);
		// The pager is not built here; setupView runs from the task listener once the query has
		// returned.
		getData();
	}

	@SuppressLint("NewApi")
	private void setupView() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		getSupportActionBar().setTitle("考勤管理");
		adapter = new VolunteerFragmentAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		// The indicator is bound after the pager has its adapter, so it can read the four page
		// titles.
		indicator.setViewPager(pager);
	}

	class VolunteerFragmentAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {

		public VolunteerFragmentAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public int getIconResId(int index) {
			return 0;
		}

		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			GetCheckListRequest req = new GetCheckListRequest();
			req.setCheckOnDate(date);
			req.setCurrentUserId(currentUserId);
			req.setMissionId(missionId);
			// When there is no team extra, the id defaults to 0, so the request carries teamId
			// "0".
			req.setTeamId(String.valueOf(getIntent().getIntExtra("team", 0)));
			// Tab position p maps to type p + 1, for example position 2 gives type 3; a position
			// outside 0 to 3 puts no type in the bundle.
			switch (position) {
			case 0:
				// 待签到
				bundle.putInt("type", 1);
				break;
			case 1:
				// 待签出
				bundle.putInt("type", 2);
				break;
			case 2:
				// 未确认
				bundle.putInt("type", 3);
				break;
			case 3:
				// 已确认
				bundle.putInt("type", 4);
				break;
			default:

				break;
			}
			// Every call builds a new request and bundle, and FragmentPagerAdapter asks for an
			// item only when the manager does not already hold that position's fragment.
			bundle.putSerializable("request", req);
			bundle.putInt("missionState", missionState);
			return Fragment.instantiate(ChecksUserActivity.this,
					CheckUserFragment.class.getName(), bundle);
		}

		@Override
		public int getCount() {
			// Must match the cases 0 to 3 handled in getItem and getPageTitle.
			return 4;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String text = "";
			switch (position) {
			case 0:
				text = "待签到";
				break;
			case 1:
				text = "待签出";
				break;
			case 2:
				text = "未确认考勤";
				break;
			case 3:
				text = "已确认考勤";
				break;
			default:
				// Any position outside 0 to 3 gets the same title as tab 0.
				text = "待签到";
				break;
			}
			return text;
		}

	}

	private void getData() {
		// A new task starts only when none exists or the last one is no longer running, so a call
		// made during a query does nothing.
		if (dataTask == null ||dataTask.getStatus() != AsyncTask.Status.RUNNING) {
			dataTask=new DataTask();
			dataTask.setListener(taskListener);
			// The task gets no parameters; it reads the user, mission, date and team from the
			// activity fields and the intent.
			dataTask.execute(new TaskParams[]{});
		}
	}

	

	@Override
	protected void onDestroy() {
		// Cancels a query that is still running so its listener does not run after the activity is
		// gone, and closes its progress dialog, which onPostExecute would otherwise dismiss.
		if(dataTask!=null&&dataTask.getStatus() == AsyncTask.Status.RUNNING){
			dataTask.cancel(true);
			pg.dismiss();
		}
		super.onDestroy();
	}

	protected TaskAdapter taskListener = new TaskAdapter() {
		
		@Override
		public String getName() {
			return "";
		}
		
		@Override
		public void onPreExecute(GenericTask task) {
			// Stored in pg so that onPostExecute and onDestroy can close the same dialog.
			pg=ProgressDialog.show(ChecksUserActivity.this, "", ChecksUserActivity.this.getString(R.string.loading));
		}
		
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			pg.dismiss();
			// The tabs are built whether the query succeeded or failed, because the result is not
			// checked here.
			setupView();
		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every selected item closes the activity; the action bar enables only home-up and a
		// title.
		finish();
		return true;
	};

	class DataTask extends GenericTask {
		QueryCheckOutNumResponse response;
		/**
		 * @return the response
		 */
		public QueryCheckOutNumResponse getResponse() {
			return response;
		}
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			QueryCheckOutNumRequest req=new QueryCheckOutNumRequest();
			req.setCurrentUserId(currentUserId);
			req.setMissionId(missionId);
			req.setToken(VolunteerApplication.getInstance().getToken());
			req.setCheckOnDate(date);
			req.setTeamId(String.valueOf(getIntent().getIntExtra("team", 0)));
			response=VolunteerApplication.getInstance().getMissionApi().queryCheckOutNum(req);
			// The stored response can be read through getResponse after the task ends.
			return response.isSuccess()?TaskResult.OK:TaskResult.FAILED;
		}
		
	}
}
