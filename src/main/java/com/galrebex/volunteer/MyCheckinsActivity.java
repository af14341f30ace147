/*
 * Lists attendance records for one user and mission, and lets the user sign in or out. On creation
 * it reads the user, current user and mission ids from the intent and starts `DataTask`, which
 * fetches page 1 with a page size of 1000 through `getServices` and loads the result into a
 * sticky-header list. The sign-in and sign-out buttons start `CheckTask`, which calls
 * `mobileSignIn` or `mobileSignOut`. A successful check reloads the list. Both tasks report to the
 * same listener, and `onTaskPostExecute` tells them apart by type and then toggles the empty-state
 * text.
 */
package com.galrebex.volunteer;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.adapter.MyCheckinsAdapter;
import com.galrebex.volunteer.api.message.BaseMsgResponse;
import com.galrebex.volunteer.api.message.mission.GetServiceResponse;
import com.galrebex.volunteer.api.message.mission.GetServicesRequest;
import com.galrebex.volunteer.api.message.mission.MissionSignInRequest;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyCheckinsActivity extends BaseActivity {

	TextView textView_empty;

	MyCheckinsAdapter adapter;

	String userId;
	String currentUserId;
	String missionId;

	StickyListHeadersListView stickyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_checks);
		userId = getIntent().getStringExtra("userId");
		currentUserId = getIntent().getStringExtra("currentUserId");
		missionId = getIntent().getStringExtra("missionId");
		// The adapter exists before `setupView` attaches it to the list.
		adapter = new MyCheckinsAdapter(this);
		setupView();
		// A single request for page 1 with up to 1000 records; no further pages are ever
		// requested.
		getData(1, 1000);
	}

	@SuppressLint("NewApi")
	private void setupView() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		getSupportActionBar().setTitle("我的考勤");
		stickyList = (StickyListHeadersListView) findViewById(R.id.stickyListHeadersListView);
		stickyList.setAdapter(adapter);
		textView_empty = (TextView) findViewById(R.id.textView_empty);
		Button button_do_checkin = (Button) findViewById(R.id.button_do_chckin);
		button_do_checkin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flag 1 selects sign-in in `CheckTask`.
				doCheck(1);
			}
		});
		Button button_do_checkout = (Button) findViewById(R.id.button_do_checkout);
		button_do_checkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flag 0 selects sign-out, and so does any value other than 1.
				doCheck(0);
			}
		});
		// the check in/out buttons are shown only for some mission states
		int missionState = getIntent().getIntExtra("missionState", 35);
		// With the extra missing, the default of 35 matches neither branch, so the operate layout
		// keeps whatever visibility the layout file gives it; only 50 forces it visible, and only
		// 100 or 1000 hide it.
		if (missionState == 50) {
			findViewById(R.id.layout_operate).setVisibility(View.VISIBLE);
		} else if (missionState == 100 || missionState == 1000) {
			findViewById(R.id.layout_operate).setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		this.finish();
		return true;
	}

	DataTask dataTask;

	private void getData(int index, int pageSize) {
		// A new load is skipped while a previous one is still running, and that includes the
		// reload after a successful check.
		if (dataTask == null || dataTask.getStatus() != AsyncTask.Status.RUNNING) {
			TaskParams param = new TaskParams();
			param.put("pageIndex", index);
			param.put("pageSize", pageSize);
			dataTask = new DataTask();
			dataTask.setListener(this.taskListener);
			dataTask.execute(param);
		}
	}

	private void doCheck(int flag) {
		// Repeated taps on either button are ignored while a check request is running.
		if (checkTask == null || checkTask.getStatus() != AsyncTask.Status.RUNNING) {
			TaskParams param = new TaskParams();
			param.put("flag", flag);
			checkTask = new CheckTask();
			checkTask.setListener(this.taskListener);
			checkTask.execute(param);
		}
	}

	@Override
	TaskResult doTaskInBackground(TaskParams... params) {
		return null;
	}

	@Override
	void onTaskPreExecute() {

	}

	@SuppressWarnings({ "deprecation" })
	@Override
	protected void onDestroy() {
		// Cancels any running list or check task before the activity is torn down.
		onTaskCancel();
		super.onDestroy();
	}

	@Override
	void onTaskPostExecute(GenericTask task, TaskResult result) {
		// Both tasks share `taskListener`, so the finished task's type decides which branch runs.
		if (task instanceof DataTask) {
			if (result == TaskResult.OK) {
				// `OK` is returned only with a non-null, successful response, so `getResponse()`
				// is not null here.
				adapter.setDataList(dataTask.getResponse().getDataList());
				adapter.notifyDataSetChanged();
			}
		} else if (task instanceof CheckTask) {
			// Shows the server message on success or failure, or "网络错误" when no response arrived.
			Toast.makeText(this, checkTask.getResponse() != null ? checkTask.getResponse().getMsg() : "网络错误", Toast.LENGTH_SHORT).show();
			if (result == TaskResult.OK) {
				// After a successful sign-in or sign-out, the list is fetched again so the new
				// record appears.
				getData(1, 1000);
			}
		}
		// Runs after every task, failed ones included, so a failed first load shows the empty
		// text.
		if (adapter.getCount() == 0) {
			textView_empty.setVisibility(View.VISIBLE);
			stickyList.setEmptyView(textView_empty);
		} else {
			textView_empty.setVisibility(View.GONE);
		}
	}

	@Override
	void onTaskCancel() {
		if (dataTask != null && dataTask.getStatus() == AsyncTask.Status.RUNNING) {
			dataTask.cancel(true);
		}
		if (checkTask != null && checkTask.getStatus() == AsyncTask.Status.RUNNING) {
			checkTask.cancel(true);
		}
	}

	/**
	 * Fetches one page of attendance records; the page index and size come from `TaskParams`.
	 */
	private class DataTask extends GenericTask {

		GetServiceResponse response;

		public GetServiceResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			try {
				GetServicesRequest request = new GetServicesRequest();
				request.setUserId(userId);
				request.setCurrentUserId(currentUserId);
				request.setMissionId(missionId);
				request.setToken(VolunteerApplication.getInstance().getToken());
				request.setPageIndex(param.getInt("pageIndex"));
				request.setPageSize(param.getInt("pageSize"));
				// An exception leaves `response` null, which turns into `FAILED` below.
				response = VolunteerApplication.getInstance().getMissionApi().getServices(request);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}
	}

	CheckTask checkTask;

	/**
	 * Sends a sign-in or sign-out for `userId` on `missionId`, chosen by the "flag" parameter.
	 */
	class CheckTask extends GenericTask {

		BaseMsgResponse response;

		public BaseMsgResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			try {
				MissionSignInRequest request = new MissionSignInRequest();
				request.setCurrentUserId(currentUserId);
				request.setMissionId(missionId);
				request.setUserId(userId);
				request.setToken(VolunteerApplication.getInstance().getToken());
				if (param.getInt("flag") == 1) {
					// 上班签到
					response = VolunteerApplication.getInstance().getMissionApi().mobileSignIn(request);
				} else {
					// 下班签到
					response = VolunteerApplication.getInstance().getMissionApi().mobileSignOut(request);
				}
			} catch (Exception ex) {
			}
			// Exceptions are swallowed without logging, so a thrown call shows up only as `FAILED`
			// with a null response.
			return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}
	}
}
