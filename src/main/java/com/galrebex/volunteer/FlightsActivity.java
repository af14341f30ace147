/*
 * Shows a paged, pull-to-refresh list of flights for the mission and user passed in the
 * "missionId" and "userId" extras. getData starts one DataTask at a time, and that task asks the
 * mission API for one page of pageSize rows. When rows arrive, onTaskPostExecute either replaces
 * the adapter's list and resets pageIndex to 1, or, after a pull-up, appends them and advances
 * pageIndex. getMore is the only signal that tells the shared post-execute path which of the two
 * to do.
 */
package com.galrebex.volunteer;

import android.annotation.SuppressLint;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.adapter.FlightAdapter;
import com.galrebex.volunteer.api.message.mission.FlightListResponse;
import com.galrebex.volunteer.api.message.mission.GetFlightListRequest;

public class FlightsActivity extends BaseActivity {

	FlightAdapter adapter;
	PullToRefreshListView listview;
	DataTask dataTask;
	String missionId;
	String currentUserId;
	final int pageSize = 20;
	/**
	 * Highest page now shown in the list; starts at 1 because onCreate loads page 1.
	 */
	int pageIndex = 1;
	/**
	 * Set by pull-up so the next result is appended instead of replacing the list. Every result
	 * clears it.
	 */
	boolean getMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowProgressDialog(false);
		setContentView(R.layout.activity_mymissions);
		adapter = new FlightAdapter(this);
		missionId = getIntent().getStringExtra("missionId");
		// The user id is read from the "userId" extra, not "currentUserId".
		currentUserId = getIntent().getStringExtra("userId");
		setupView();

		getData(pageIndex, pageSize);

	}

	@SuppressLint("NewApi")
	private void setupView() {
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		getSupportActionBar().setTitle("班次计划");

		listview = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		listview.setAdapter(adapter);
		// BOTH turns on pull-down (reload from page 1) and pull-up (next page).
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down asks for page 1. Once it succeeds, pageIndex is set back to 1, so the
				// next pull-up asks for page 2.
				getData(1, pageSize);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getMore = true;
				// Example: with pages 1 and 2 shown, pageIndex is 2, so this asks for page 3.
				// pageIndex becomes 3 only when that page returns rows.
				getData(pageIndex + 1, pageSize);
			}

		});

	}

	private void getData(int index, int pageSize) {
		// While a task is RUNNING the request is dropped instead of queued.
		if (dataTask == null
				|| (dataTask != null && dataTask.getStatus() != Status.RUNNING)) {

			TaskParams param = new TaskParams();
			param.put("pageIndex", index);
			param.put("pageSize", pageSize);
			dataTask = new DataTask();
			dataTask.setListener(taskListener);
			dataTask.setCancelable(true);
			dataTask.execute(param);
		}
	}

	@Override
	protected void onDestroy() {
		if (dataTask != null && dataTask.getStatus() == Status.RUNNING) {
			dataTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return true;
	}

	@Override
	TaskResult doTaskInBackground(TaskParams... params) {
		return null;
	}

	@Override
	void onTaskPreExecute() {
		listview.setRefreshing(false);
	}

	@Override
	void onTaskPostExecute(GenericTask task, TaskResult result) {
		// The refresh header is reset before the branches, so it closes on success, empty page and
		// failure alike.
		listview.onRefreshComplete();
		if (result == TaskResult.OK) {
			// An empty page after a pull-up just clears the flag, with no empty view and no
			// pageIndex change, so the next pull-up asks for the same page again. An empty first
			// or refreshed page installs the empty-list view instead.
			if (dataTask.getResponse().getDataList().size() == 0) {
				if (getMore) {
					getMore = false;
				} else {

					View v = getLayoutInflater().inflate(
							R.layout.listview_empty_view, null);
					listview.setEmptyView(v);
				}
				Toast.makeText(FlightsActivity.this, "没有班次信息",
						Toast.LENGTH_SHORT).show();
			} else {
				if (getMore) {
					getMore = false;
					adapter.addDataListAtFoot(dataTask.getResponse()
							.getDataList());
					adapter.notifyDataSetChanged();
					// The page counter moves only after rows were actually appended.
					pageIndex++;
				} else {
					// Every non-append request asks for page 1, so the counter goes back to 1 to
					// match the list now shown.
					pageIndex = 1;
					adapter.setDataList(dataTask.getResponse().getDataList());
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			// A failed request keeps the current list and pageIndex as they are.
			getMore = false;
		}
	}

	@Override
	void onTaskCancel() {

	}

	private class DataTask extends GenericTask {

		FlightListResponse response;

		public FlightListResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			try {
				GetFlightListRequest request = new GetFlightListRequest();
				// Runs in the task but reads fields set in onCreate, which is called before any
				// getData.
				request.setCurrentUserId(currentUserId);
				request.setMissionId(missionId);
				request.setToken(VolunteerApplication.getInstance().getToken());
				request.setPageIndex(param.getInt("pageIndex"));
				request.setPageSize(param.getInt("pageSize"));
				response = VolunteerApplication.getInstance().getMissionApi()
						.getFlightList(request);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// A thrown exception leaves response null, so the result is FAILED and
			// onTaskPostExecute never reads a null response on the OK path.
			return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;

		}

	}

}
