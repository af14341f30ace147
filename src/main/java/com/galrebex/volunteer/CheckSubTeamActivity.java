/*
 * Lists attendance sub-teams and returns the one the user ticks to the caller as "team". The list
 * passed in under "teams" is shown by getData on creation and again on each pull or item tap. An
 * item tap also records that item's parent id in pId. DataTask requests up to 1000 sub-teams of
 * pId in one page. onTaskPostExecute either shows that list or, when it is empty, opens a new
 * instance of this screen carrying the empty list and finishes this one. onDestroy cancels a
 * running DataTask.
 */
package com.galrebex.volunteer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.adapter.CheckSubTeamAdapter;
import com.galrebex.volunteer.api.message.mission.GetSubCheckTeamRequest;
import com.galrebex.volunteer.api.message.mission.GetSubCheckTeamResponse;
import com.galrebex.volunteer.bean.CheckTeamBean;

import java.io.Serializable;
import java.util.List;

/*
 * 考勤设置的子队伍
 */
public class CheckSubTeamActivity extends BaseActivity {
	PullToRefreshListView listview;
	private CheckSubTeamAdapter adapter;
	DataTask dataTask;
	String currentUserId;
	int level = -1;
	int pId;//上级队伍Id
	CheckTeamBean selectTeamItem;//点下一级队伍项
	List<CheckTeamBean> datas;

	final int RESULT_CODE_DISTRICT = 2;

	private int pageIndex = 1;
	private int pageCount = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The BaseActivity progress dialog is turned off, and onTaskPreExecute and
		// onTaskPostExecute drive the list's refresh indicator instead.
		setShowProgressDialog(false);
		setContentView(R.layout.activity_mymissions);
		adapter = new CheckSubTeamAdapter(this);
		
		currentUserId = getIntent().getStringExtra("currentUserId");
		// The cast is unchecked, and a missing extra leaves datas null, which getData hands
		// straight to the adapter.
		datas = (List<CheckTeamBean>) getIntent().getSerializableExtra("teams");
		setupView();
		getData();

	}

	@SuppressLint("NewApi")
	private void setupView() {
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle("考勤队伍");

		listview = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);

		listview.setAdapter(adapter);
		// With mode DISABLED, pulling does not trigger the refresh listener set below.
		listview.setMode(PullToRefreshBase.Mode.DISABLED);

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();

			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions run one row ahead of the adapter, hence position - 1.
				selectTeamItem = adapter.getItem(position - 1);
				// The tapped item's parent id becomes pId, the value DataTask sends as the team
				// parent.
				pId = selectTeamItem.get_teamPid();
				getData();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add("OK");
		item.setIcon(R.drawable.complete).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// OK returns the ticked sub-team as "team"; home, or OK with none ticked, returns nothing.
		if (item.getTitle().toString().equalsIgnoreCase("OK") && adapter.getSelectedPosition() != -1) {
			// The selected position is used directly as the adapter index here, with no one-row
			// offset.
			setResult(RESULT_OK, new Intent().putExtra("team", adapter.getItem(adapter.getSelectedPosition())));
		}
		finish();
		return true;
	}

	protected void onDestroy() {
		// Cancelling stops a running fetch from reporting to this screen after it is destroyed.
		if (dataTask != null && dataTask.getStatus() == AsyncTask.Status.RUNNING) {
			dataTask.cancel(true);
		}
		super.onDestroy();
	}

	private void getData() {
		// Shows the list handed in through the intent rather than fetching, so tapping a row
		// redisplays that same list.
		adapter.setDataList(datas);
		adapter.notifyDataSetChanged();
	}

	private class DataTask extends GenericTask {
		GetSubCheckTeamResponse response;

		public GetSubCheckTeamResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams params1 = params[0];
			try {
				GetSubCheckTeamRequest request = new GetSubCheckTeamRequest();
				request.setCurrentUserId(currentUserId);
				request.set_teamPid(pId);
				request.setToken(VolunteerApplication.getInstance().getToken());
				// Page 0 with a size of 1000 asks for every sub-team in a single response.
				request.setPageIndex(0);
				request.setPageSize(1000);//应有尽有
				response = VolunteerApplication.getInstance().getMissionApi()
						.getSubCheckTeam(request);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Any exception, including one from the API call, leaves response null and so yields
			// FAILED.
			return response != null && response.isSuccess() ? TaskResult.OK
					: TaskResult.FAILED;
		}

	}

	@Override
	void onTaskPreExecute() {
		// Clears the pull-to-refresh indicator before the task runs.
		listview.setRefreshing(false);
	}

	@Override
	TaskResult doTaskInBackground(TaskParams... params) {
		return null;
	}

	@Override
	void onTaskPostExecute(GenericTask task, TaskResult result) {
		listview.onRefreshComplete();
		if (TaskResult.OK == result) {
			// An empty result opens a new instance of this screen with that empty list as "teams",
			// closes this one, and skips the adapter update.
			if (dataTask.getResponse().getDataList().size() == 0) {
				Intent intent = new Intent(CheckSubTeamActivity.this,
						CheckSubTeamActivity.class);
				intent.putExtra("currentUserId", currentUserId);
				intent.putExtra("teams", (Serializable)dataTask.getResponse().getDataList());
				startActivity(intent);
				finish();
				return;
			}
			adapter.setDataList(dataTask.getResponse().getDataList());
		} else {
			// On failure the toast shows the message carried in the task's response.
			Toast.makeText(this, dataTask.getResponse().getMsg(),
					Toast.LENGTH_SHORT).show();
		}
		adapter.notifyDataSetChanged();
		
	}

	@Override
	void onTaskCancel() {
		
	}
}
