/*
 * Lists the flight plans for the mission given in the "missionId" extra as a paged pull-to-refresh
 * list. Pull-down reloads page 1, and pull-up sets getMore and asks for the page after pageIndex.
 * Only one DataTask runs at a time; it calls the mission API's getFlightPlanList and reports OK
 * only for a successful reply. onTaskPostExecute then either swaps in the new rows and resets
 * pageIndex, or appends them and steps pageIndex forward.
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
import com.galrebex.volunteer.adapter.FlightVistorAdapter;
import com.galrebex.volunteer.api.message.mission.GetFlightPlantListRequest;
import com.galrebex.volunteer.api.message.mission.GetFlightPlantListResponse;

public class FlightsVistorActivity extends BaseActivity {

	FlightVistorAdapter adapter;
	PullToRefreshListView listview;
	DataTask dataTask;
	String missionId;
	/**
	 * currentUserId is never assigned here and DataTask does not send it.
	 */
	String currentUserId;
	final int pageSize = 20;
	/**
	 * Number of the last page loaded into the adapter; the onCreate load makes it 1.
	 */
	int pageIndex = 1;
	/**
	 * Marks a pull-up so an OK result is appended rather than replacing the list. A failed result
	 * clears it.
	 */
	boolean getMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowProgressDialog(false);
		setContentView(R.layout.activity_mymissions);
		adapter = new FlightVistorAdapter(this);
		missionId = getIntent().getStringExtra("missionId");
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
		// Mode.BOTH lets the same list reload by pulling down and page forward by pulling up.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The refresh fetches page 1. On success pageIndex becomes 1, so a following
				// pull-up fetches page 2.
				getData(1, pageSize);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getMore = true;
				// For example, after pages 1 to 3 have loaded, pageIndex is 3 and this requests
				// page 4. The counter only moves once that page comes back non-empty.
				getData(pageIndex + 1, pageSize);
			}

		});

	}

	private void getData(int index, int pageSize) {
		// Requests made while the current task is RUNNING are ignored.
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
		// Runs first so the pull header stops spinning on every outcome, including failure.
		listview.onRefreshComplete();
		if (result == TaskResult.OK) {
			// If a pull-up returns no rows, that marks the end: the flag is cleared and the list
			// is left as is. If a first load or refresh returns no rows, the empty view is shown
			// instead. The "no flights" toast appears in both cases.
			if (dataTask.getResponse().getDataList().size() == 0) {
				if (getMore) {
					getMore = false;
				} else {

					View v = getLayoutInflater().inflate(
							R.layout.listview_empty_view, null);
					listview.setEmptyView(v);
				}
				Toast.makeText(this, "没有班次信息", Toast.LENGTH_SHORT).show();
			} else {
				if (getMore) {
					getMore = false;
					adapter.addDataListAtFoot(dataTask.getResponse()
							.getDataList());
					adapter.notifyDataSetChanged();
					// Incremented only after the appended rows are in the adapter, so a failed
					// pull-up asks for the same page next time.
					pageIndex++;
				} else {
					// Non-append loads always fetch page 1, so the counter is set back to 1.
					pageIndex = 1;
					adapter.setDataList(dataTask.getResponse().getDataList());
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			// On failure nothing in the list or pageIndex changes.
			getMore = false;
		}
	}

	@Override
	void onTaskCancel() {

	}

	private class DataTask extends GenericTask {

		GetFlightPlantListResponse response;

		public GetFlightPlantListResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			try {
				GetFlightPlantListRequest request = new GetFlightPlantListRequest();
				// Integer.valueOf throws NumberFormatException for a null or non-numeric
				// missionId. The catch below takes it, response stays null, and the task returns
				// FAILED.
				request.setMissionId(Integer.valueOf(missionId));
				request.setToken(VolunteerApplication.getInstance().getToken());
				request.setPageIndex(param.getInt("pageIndex"));
				request.setPageSize(param.getInt("pageSize"));
				response = VolunteerApplication.getInstance().getMissionApi()
						.getFlightPlanList(request);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// OK only when a reply arrived and reports isSuccess; onTaskPostExecute relies on this
			// before reading getDataList().
			return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;

		}

	}

}
