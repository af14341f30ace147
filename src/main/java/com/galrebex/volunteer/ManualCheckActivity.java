/*
 * Screen for entering a manual attendance record for another user. The launching intent must carry
 * the team, mission and current user ids and a `CheckinUserBean` under "user". The screen shows
 * that user's name, check date and mission. On submit it packs the hour, minute and spinner choice
 * into `TaskParams` and runs `DataTask`, which sends a `MissionSignRequest` through the mission
 * API's `mobileSign`. When the task ends, a toast shows the server message, or a fallback when
 * there is none.
 */
package com.galrebex.volunteer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.api.message.BaseMsgResponse;
import com.galrebex.volunteer.api.message.mission.MissionSignRequest;
import com.galrebex.volunteer.api.message.user.CheckinUserBean;

public class ManualCheckActivity extends BaseActivity {

	String missionId;
	String teamId;
	String currentUserId;
	CheckinUserBean checkInUser;

	EditText editText_hour;
	EditText editText_minute;
	Spinner spinner_check_state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		teamId = getIntent().getStringExtra("teamId");
		currentUserId = getIntent().getStringExtra("currentUserId");
		missionId = getIntent().getStringExtra("missionId");
		// The "user" extra must be present; `setupView` reads its fields right away, and a null
		// value throws there.
		checkInUser = (CheckinUserBean) getIntent().getSerializableExtra("user");

		// The layout is set after reading the extras but before `setupView`, which needs its
		// views.
		setContentView(R.layout.activity_manual_check);

		setupView();
	}

	private void setupView() {

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		getSupportActionBar().setTitle("手工考勤");

		TextView textView_userName = (TextView) findViewById(R.id.textView_userName);
		textView_userName.setText(checkInUser.get_userName());

		TextView textView_date = (TextView) findViewById(R.id.textView_date);
		textView_date.setText(checkInUser.get_checkOnDate());

		TextView textView_missionName = (TextView) findViewById(R.id.textView_missionName);
		textView_missionName.setText(checkInUser.getMissionName());

		spinner_check_state = (Spinner) findViewById(R.id.spinner_check_state);

		editText_hour = (EditText) findViewById(R.id.editText_hour);
		editText_minute = (EditText) findViewById(R.id.editText_minute);

		Button button_submit = (Button) findViewById(R.id.button_submit);
		button_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submission is rejected only when both fields are empty, so filling just the hour
				// sends an empty minute string, and vice versa.
				if (TextUtils.isEmpty(editText_hour.getText().toString()) && TextUtils.isEmpty(editText_minute.getText().toString())) {
					Toast.makeText(ManualCheckActivity.this, "请输入考勤时间", Toast.LENGTH_SHORT).show();
				} else {
					doCheck();
				}
			}
		});
	}

	DataTask dataTask;

	private void doCheck() {
		// A second tap while a submission is still running is ignored, so duplicate requests are
		// not sent.
		if (dataTask == null || dataTask.getStatus() != AsyncTask.Status.RUNNING) {
			TaskParams param = new TaskParams();
			param.put("hour", editText_hour.getText().toString());
			param.put("minute", editText_minute.getText().toString());
			// check state is sent 1-based
			param.put("statue", String.valueOf(spinner_check_state.getSelectedItemPosition() + 1));
			dataTask = new DataTask();
			dataTask.setListener(this.taskListener);
			dataTask.setCancelable(true);
			dataTask.execute(param);
		}
	}

	@Override
	protected void onDestroy() {
		// A submission still in flight is cancelled when the screen goes away.
		if (dataTask != null && dataTask.getStatus() == AsyncTask.Status.RUNNING) {
			dataTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Background job that builds the sign request from the activity fields plus the hour, minute
	 * and state values passed in `TaskParams`.
	 */
	private class DataTask extends GenericTask {

		BaseMsgResponse response;

		public BaseMsgResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			try {
				MissionSignRequest request = new MissionSignRequest();
				request.setToken(VolunteerApplication.getInstance().getToken());
				// The check date comes from the user record passed in, not from the form.
				request.setCheckOnDate(checkInUser.get_checkOnDate());
				request.setCurrentUserId(currentUserId);
				request.setMissionId(missionId);
				request.setHour(param.getString("hour"));
				request.setMinute(param.getString("minute"));
				request.setStatue(param.getString("statue"));
				request.setTeamId(teamId);
				request.setUserId(checkInUser.getUserId());
				// If any step throws, the stack trace is printed and `response` stays null, so the
				// task reports `FAILED`.
				response = VolunteerApplication.getInstance().getMissionApi().mobileSign(request);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// `OK` needs both a response and `isSuccess`; a reply with `isSuccess` false also
			// counts as `FAILED`.
			return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}
	}

	/**
	 * Returns null; the actual work runs in `DataTask._doInBackground`.
	 */
	@Override
	TaskResult doTaskInBackground(TaskParams... params) {
		return null;
	}

	@Override
	void onTaskPreExecute() {

	}

	@Override
	void onTaskPostExecute(GenericTask task, TaskResult result) {
		// The toast appears on both success and failure, and the screen stays open either way;
		// "网络错误" is used whenever there is no response or the response has no message.
		Toast.makeText(this, dataTask.getResponse() != null && dataTask.getResponse().getMsg() != null
				? dataTask.getResponse().getMsg() : "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	void onTaskCancel() {
		if (dataTask != null && dataTask.getStatus() == AsyncTask.Status.RUNNING) {
			dataTask.cancel(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the home-as-up arrow, simply closes the screen.
		finish();
		return true;
	}
}
