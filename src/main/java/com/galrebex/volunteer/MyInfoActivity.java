/*
 * Shows the signed-in user's profile form and rank, and offers an edit action. onCreate reads
 * currentUserId from the intent before starting two background tasks, because both tasks read that
 * field when building their requests. UserInfoTask reports through taskListener, and
 * onTaskPostExecute either fills the form or toasts the server message. PersonRankTask has its own
 * listener, which writes the rank into paiMing. The edit item later reads the stored UserInfoTask
 * response, and onDestroy cancels whichever task is still running.
 */
package com.galrebex.volunteer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskAdapter;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.api.message.user.PersonRankResponse;
import com.galrebex.volunteer.api.message.user.UserInfoRequest;
import com.galrebex.volunteer.api.user.UserInfoResponse;
import com.galrebex.volunteer.bean.UserBean;

public class MyInfoActivity extends BaseActivity {
	/**
	 * Replaced by a new instance on each getUserInfo call that starts a task; the edit menu and
	 * onTaskPostExecute read the latest instance's response.
	 */
	UserInfoTask userInfoTask;
	private PersonRankTask personRankTask;
	private EditText paiMing;
	/**
	 * Sent by both tasks as both currentUserId and userId, so the profile and rank requested are
	 * the caller's own.
	 */
	String currentUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the task starts, since the background methods read this field on another
		// thread.
		currentUserId = getIntent().getStringExtra("currentUserId");
		setContentView(R.layout.activity_my_info);
		setupView();

		getUserInfo();
		getPersonRank();
	}

	@SuppressLint("NewApi")
	private void setupView() {
		// The up arrow has no handler of its own: it reaches the else branch in
		// onOptionsItemSelected, which finishes the activity.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle("我的资料");

		paiMing = (EditText) findViewById(R.id.paiming_edit);
	}

	void getUserInfo() {
		// A call made while a task is still running does nothing; otherwise a fresh task is
		// created, since an AsyncTask instance can execute only once.
		if (userInfoTask == null
				|| userInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
			userInfoTask = new UserInfoTask();
			userInfoTask.setCancelable(true);
			userInfoTask.setListener(taskListener);
			userInfoTask.execute();
		}
	}
	public void getPersonRank() {
		if (personRankTask == null
				|| personRankTask.getStatus() != AsyncTask.Status.RUNNING) {
			personRankTask = new PersonRankTask();
			personRankTask.setCancelable(true);
			// On OK the rank number plus a suffix goes into paiMing; a failed result leaves the
			// field as it was.
			personRankTask.setListener(new TaskAdapter() {

				@Override
				public String getName() {
					// getClass() here is the anonymous listener class, not the activity.
					return getClass().getSimpleName();
				}

				@Override
				public void onPostExecute(GenericTask task, TaskResult result) {

					super.onPostExecute(task, result);

					if (result == TaskResult.OK) {

						// The field still points at the task that just finished, because no new
						// task is created while one is running.
						paiMing.setText(personRankTask.getResponse().getData()
								+ "名");
					}
				}
			});
			personRankTask.execute();

		}

	}
	

	@Override
	protected void onDestroy() {
		// Only running tasks are cancelled, so their post-execute callbacks do not write into
		// views of a destroyed activity.
		if (userInfoTask != null
				&& userInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			userInfoTask.cancel(true);
		}
		if (personRankTask != null
				&& personRankTask.getStatus() == AsyncTask.Status.RUNNING) {
			personRankTask.cancel(true);
		}
		super.onDestroy();
	}

	private void fillDataToView(UserBean item) {
		EditText editText_userName = (EditText) findViewById(R.id.editText_userName);
		editText_userName.setText(item.getUserName());

		Spinner spinner_gender = (Spinner) findViewById(R.id.spinner_gender);
		// The gender value is used directly as the spinner position, so it must fall within the
		// spinner's entries.
		spinner_gender.setSelection(item.getGender());

		EditText editText_email = (EditText) findViewById(R.id.editText_email);
		editText_email.setText(item.getEmail());

		EditText editText_number = (EditText) findViewById(R.id.editText_number);
		editText_number.setText(item.getMobile());

		EditText editText_areaName = (EditText) findViewById(R.id.editText_areaName);
		editText_areaName.setText(item.getAreaName());

		EditText editText_personRank = (EditText) findViewById(R.id.editText_personRank);
		// Always cleared here; the rank number is shown in paiMing instead.
		editText_personRank.setText("");

		EditText editText_serviceTime = (EditText) findViewById(R.id.editText_serviceTime);
		// Integer division by 60 drops the remainder: 150 becomes 2, 59 becomes 0.
		editText_serviceTime.setText(String.format("%d小时",
				item.getServiceTime() / 60));

	}

	@Override
	TaskResult doTaskInBackground(TaskParams... params) {
		return null;
	}

	@Override
	void onTaskPreExecute() {

	}

	@Override
	void onTaskPostExecute(GenericTask task, TaskResult result) {

		if (result == TaskResult.OK) {
			fillDataToView(userInfoTask.getResponse().getDataList());
		} else {
			Toast.makeText(this, userInfoTask.getResponse().getMsg(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a single always-visible item; it is recognised later by its title text, not by an
		// id.
		menu.add(getString(R.string.edit))
				.setIcon(R.drawable.edit)
				.setShowAsAction(
						com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		// Any item whose title differs, including the home/up item, falls to the else branch and
		// closes the screen.
		if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.edit))) {

			// Edit is blocked until a user info bean exists, because it is the "user" extra.
			if (userInfoTask.getResponse() == null || userInfoTask.getResponse().getDataList() == null) {
				Toast.makeText(this, "用户信息获取失败，请重试", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, EditMyInfoActivity.class);
				intent.putExtra("user",
						userInfoTask.getResponse().getDataList());
				startActivity(intent);
			}
		} else {
			finish();
		}
		return true;
	}

	@Override
	void onTaskCancel() {
		if (userInfoTask != null
				&& userInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			userInfoTask.cancel(true);
		}
	}

	private class PersonRankTask extends GenericTask {
		/**
		 * Written on the background thread and read by the listener once the task has completed.
		 */
		public PersonRankResponse response;

		public PersonRankResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			UserInfoRequest req = new UserInfoRequest();
			req.setCurrentUserId(currentUserId);
			req.setUserId(currentUserId);
			req.setToken(VolunteerApplication.getInstance().getToken());
			response = VolunteerApplication.getInstance().getUserApi()
					.getPersonRank(req);
			// OK requires both a non-null response and a success flag; otherwise the result is
			// FAILED.
			return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}
	}

	private class UserInfoTask extends GenericTask {

		UserInfoResponse response;

		public UserInfoResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// An exception is printed and swallowed, leaving response unchanged from before the
			// call.
			try {

				UserInfoRequest req = new UserInfoRequest();
				req.setCurrentUserId(currentUserId);
				req.setToken(VolunteerApplication.getInstance().getToken());
				req.setUserId(currentUserId);
				response = VolunteerApplication.getInstance().getUserApi()
						.userInfo(req);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}
	}
}
