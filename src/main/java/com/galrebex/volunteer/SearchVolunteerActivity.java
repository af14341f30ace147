/*
 * Lets a user search for volunteers by name, mobile number or ID card and recruit one into a
 * mission. Search terms come from a spinner and a text field in the list header. The search
 * button, a pull-down and a pull-up each call doSearch, which starts a new DataTask;
 * onTaskPostExecute then replaces or appends rows depending on getMore and moves pageIndex. A
 * row's select button goes through VolunteerOperationListener to doOperation, which runs a
 * PersonalRecruitTask for that user and the intent's mission_id. Both tasks report to the same
 * taskListener, so onTaskPostExecute tells them apart by identity and type.
 */
package com.galrebex.volunteer;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.adapter.VolunteerAdapter;
import com.galrebex.volunteer.adapter.VolunteerAdapter.IVolunteerOperationListener;
import com.galrebex.volunteer.api.message.BaseMsgResponse;
import com.galrebex.volunteer.api.message.mission.FindUserListResponse;
import com.galrebex.volunteer.api.message.mission.FindUsersListRequest;
import com.galrebex.volunteer.api.message.mission.RecruitUserRequest;
import com.galrebex.volunteer.bean.UserBean;
import com.galrebex.volunteer.bean.VolunteerBean;

public class SearchVolunteerActivity extends BaseActivity {
	PullToRefreshListView listview;
	/**
	 * Mission the chosen user is recruited into; read from the intent in onCreate and sent with
	 * each recruit request.
	 */
	String mission_id;
	Spinner spinner_cardType;
	EditText editText_value;
	VolunteerAdapter adapter;
	DataTask dataTask;
	String selections;
	/**
	 * pageIndex is the last page loaded. It moves forward only after a non-empty append. A
	 * pull-down or a new search asks for page 1 and leaves it alone; the next successful non-empty
	 * replace sets it back to 1.
	 */
	int pageIndex = 1, pageSize = 20;
	/**
	 * True while an append (pull-up) is pending. onTaskPostExecute then adds rows instead of
	 * replacing them, and clears the flag when the load ends, also when it fails.
	 */
	boolean getMore;
	/**
	 * Id of the user doing the search, from the intent; sent with both the search request and the
	 * recruit request.
	 */
	String currentUserId;
	/**
	 * Kept so doOperation can check its status and allow only one recruit request at a time.
	 */
	PersonalRecruitTask personalRecruitTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymissions);
		adapter = new VolunteerAdapter(this);
		adapter.setShowSelectButton(true);
		adapter.setVolunteerOperationListener(new VolunteerOperationListener());
		currentUserId = getIntent().getStringExtra("currentUserId");
		mission_id = getIntent().getStringExtra("mission_id");
		setupView();
	}

	@SuppressLint("NewApi")
	public void setupView() {

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle("添加志愿者");
		listview = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		View headerView = this.getLayoutInflater().inflate(
				R.layout.search_volunteer_view, null);
		// The search controls are a list header, so they scroll together with the results.
		listview.getRefreshableView().addHeaderView(headerView);
		listview.setAdapter(adapter);
		// BOTH enables the two handlers below: pull-down reloads page 1 and pull-up asks for the
		// next page.
		listview.setMode(Mode.BOTH);
		spinner_cardType = (Spinner) headerView
				.findViewById(R.id.spinner_cardType);
		editText_value = (EditText) headerView.findViewById(R.id.editText_value);
		Button button_submit = (Button) headerView.findViewById(R.id.button_submit);
		button_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new search replaces the list from the first page, as a pull-down does, also
				// while a pull-up is still running.
				getMore = false;
				doSearch(1, pageSize);
			}
		});

		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				doSearch(1, pageSize);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after pages 1 to 3 have loaded, pageIndex is 3, so this asks for page
				// 4; if page 4 comes back empty, pageIndex stays 3 and the next pull-up asks for
				// page 4 again.
				getMore = true;
				doSearch(pageIndex + 1, pageSize);
			}
		});
	}

	private void doSearch(int index,int size){
		TaskParams param = new TaskParams();
		param.put("type", spinner_cardType.getSelectedItemPosition());
		// The text is read here on the UI thread and stored as a String, so later edits don't
		// change a search that is already running.
		param.put("value", editText_value.getText().toString());
		param.put("pageIndex", index);
		param.put("pageSize", pageSize);
		// An AsyncTask runs only once, so each search builds a new task. The dataTask field is
		// replaced, and only its results are shown; an earlier search still running is ignored.
		dataTask = new DataTask();
		dataTask.setListener(taskListener);
		dataTask.execute(param);
	}

	private void doOperation(boolean delete, String ids) {
		// A tap while a recruit request is running is dropped without notice; a finished or
		// never-started task is replaced, since an AsyncTask can't be executed twice.
		if (personalRecruitTask == null
				|| personalRecruitTask.getStatus() != AsyncTask.Status.RUNNING) {
			personalRecruitTask = new PersonalRecruitTask();
			TaskParams params = new TaskParams();
			params.put("delete", delete);
			params.put("id", ids);
			personalRecruitTask.setCancelable(true);
			personalRecruitTask.setListener(taskListener);
			personalRecruitTask.execute(params);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// onCreateOptionsMenu adds no items, so the only item that reaches here is the home-up
		// arrow, and it closes the screen.
		finish();
		return true;
	}

	@Override
	public void onDestroy() {
		onTaskCancel();
		super.onDestroy();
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
		// Runs on every call, recruit results included, so the pull indicator stops whichever task
		// finished.
		listview.onRefreshComplete();
		// Only the newest DataTask counts: an older one replaced by a later search is neither this
		// field nor a PersonalRecruitTask, so its result is dropped.
		if (task == dataTask) {
			if (result == TaskResult.OK) {
				// On an empty page the list keeps its rows and pageIndex is unchanged, whether
				// this was a reload or an append.
				if (dataTask.getResponse().getDataList().size() != 0) {
					if (getMore) {
						getMore = false;
						pageIndex++;
					} else {
						// A reload clears old rows only after new ones have arrived, so a failed
						// or empty reload leaves the previous list on screen.
						adapter.clear();
						pageIndex = 1;
					}
					for (UserBean item : dataTask.getResponse().getDataList()) {
						VolunteerBean volunteer = new VolunteerBean();
						volunteer.set_sex(item.getGender());
						volunteer.set_userId(item.getUserId());
						volunteer.setMobile(item.getMobile());
						volunteer.setUserName(item.getUserName());
						// Each UserBean is copied into a VolunteerBean, the type the adapter
						// shows, taking gender, id, mobile and name, with selection starting at 0.
						volunteer.setSelection(0);
						adapter.addData(volunteer);
					}
					adapter.notifyDataSetChanged();
				} else {
					if (getMore) {
						getMore = false;
					}
					Toast.makeText(this, "没有志愿者", Toast.LENGTH_SHORT).show();
				}
			} else {
				getMore = false;
				// Shows the server message, or the empty-input prompt that DataTask sets itself;
				// with no response at all, as after an exception, a fallback network-error text is
				// shown.
				Toast.makeText(this, dataTask.getResponse() != null && dataTask.getResponse().getMsg() != null
						? dataTask.getResponse().getMsg() : "网络错误", Toast.LENGTH_SHORT).show();
			}
		} else if (task instanceof PersonalRecruitTask) {
			// The recruit outcome, success or not, is only reported by toast; the list itself is
			// not changed.
			Toast.makeText(this,
					personalRecruitTask.getResponse() != null && personalRecruitTask.getResponse().getMsg() != null
							? personalRecruitTask.getResponse().getMsg() : "网络错误",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	void onTaskCancel() {

		if (personalRecruitTask != null
				&& personalRecruitTask.getStatus() == AsyncTask.Status.RUNNING) {
			personalRecruitTask.cancel(true);
		}
	}

	/**
	 * Loads one page of the user search off the UI thread and keeps the response for
	 * onTaskPostExecute to read.
	 */
	private class DataTask extends GenericTask {
		FindUserListResponse response;

		public FindUserListResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			try {
				FindUsersListRequest request = new FindUsersListRequest();
				request.setToken(VolunteerApplication.getInstance().getToken());
				request.setCurrentUserId(currentUserId);
				request.setPageIndex(param.getInt("pageIndex"));
				request.setPageSize(param.getInt("pageSize"));

				// spinner position picks the search field: name, mobile or ID card
				if (param.getInt("type") == 0) {
					request.setUserName(param.getString("value"));
				} else if (param.getInt("type") == 1) {
					request.setMobile(param.getString("value"));
				} else if (param.getInt("type") == 2) {
					request.setIdcardCode(param.getString("value"));
				}
				// This check comes before any network call; it builds a local failed response so
				// that the failure toast can show the prompt.
				if(TextUtils.isEmpty(param.getString("value"))){
					response = new FindUserListResponse();
					response.setStatus("Fail");
					response.setMsg("请先输入查询内容");
					return TaskResult.FAILED;
				}
				response = VolunteerApplication.getInstance().getMissionApi()
						.findUserList(request);
			} catch (Exception ex) {
				// If the API call throws, response stays null and the task reports FAILED.
				ex.printStackTrace();
			}
			return response != null && response.isSuccess() ? TaskResult.OK
					: TaskResult.FAILED;
		}
	}

	/**
	 * Sends a recruit request for the user id in the params, tied to mission_id and currentUserId
	 * taken from the activity.
	 */
	class PersonalRecruitTask extends GenericTask {

		BaseMsgResponse response;

		public BaseMsgResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			try {
				RecruitUserRequest request = new RecruitUserRequest();
				request.setCurrentUserId(currentUserId);
				request.setMissionId(mission_id);
				request.setToken(VolunteerApplication.getInstance()
						.getToken());
				request.setUuidss(param.getString("id"));
				response = VolunteerApplication.getInstance().getMissionApi()
						.recruitUser(request);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return response != null && response.isSuccess() ? TaskResult.OK
					: TaskResult.FAILED;
		}
	}

	/**
	 * Connects the adapter's row buttons to this screen; only the select button does anything
	 * here.
	 */
	class VolunteerOperationListener implements IVolunteerOperationListener {

		@Override
		public void onDeleteClickListener(int position) {
			
		}

		@Override
		public void onSelectClickListener(int position) {
			VolunteerBean item = adapter.getItem(position);
			// The row's user id is sent as the recruit target, with false as the delete flag.
			doOperation(false, item.get_userId());
		}

	}
}
