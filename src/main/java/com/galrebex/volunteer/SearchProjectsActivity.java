/*
 * Shows the missions matching a FindMissionRequest passed in by the launching screen, loading them
 * 20 at a time into a pull-to-refresh list. Pulling down reloads page 1 and pulling up asks for
 * the next page. Both go through getData, which starts a DataTask only when none is running.
 * DataTask sets the page fields on the shared request, calls the mission API and keeps the
 * response. onTaskPostExecute then uses getMore and pageIndex to decide whether to replace the
 * list, append to it or show an empty view. Tapping a row opens ProjectDetailsActivity for that
 * mission.
 */
package com.galrebex.volunteer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.adapter.MissionAdapter;
import com.galrebex.volunteer.api.message.mission.FindMissionRequest;
import com.galrebex.volunteer.api.message.mission.GetMissionsResponse;
import com.galrebex.volunteer.bean.MissionBean;

public class SearchProjectsActivity extends BaseActivity {

	PullToRefreshListView listview;
	MissionAdapter adapter;
	FindMissionRequest request;
	DataTask dataTask;
	
	final int pageSize = 20;
	/**
	 * Last page shown; raised only after a successful, non-empty append, and reset to 1 on a
	 * successful reload.
	 */
	int pageIndex = 1;
	/**
	 * True while a pull-up load is pending; onTaskPostExecute reads it to choose between appending
	 * and replacing, and it is false again after every result.
	 */
	boolean getMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setShowProgressDialog(false);
		setContentView(R.layout.activity_mymissions);
		
		request = (FindMissionRequest) getIntent().getSerializableExtra("request");
		
		adapter = new MissionAdapter(this);
		adapter.setShowState(getIntent().getBooleanExtra("showState", false));
		adapter.setMissionOperationListener(new MissionOperationListener());
		setupView();
		
		// Shows the list's refresh indicator for the first load; onTaskPostExecute clears it.
		listview.setRefreshing(true);
		getData(pageIndex, pageSize);
	}
	
	@SuppressLint("NewApi")
	private void setupView() {
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP );
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
	
		listview = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		listview.setAdapter(adapter);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A reload asks for page 1. A successful non-append result then sets pageIndex to 1.
				getData(1, pageSize);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the page after the current one; pageIndex moves forward only once that
				// page arrives with rows.
				getMore = true;
				getData(pageIndex+1, pageSize);
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position counts the pull-to-refresh list's header row, so one is subtracted
				// to index the adapter.
				MissionBean item = adapter.getItem(arg2-1);
				Intent i = new Intent(SearchProjectsActivity.this, ProjectDetailsActivity.class);
				i.putExtra("missionId", item.getMissionId());
				i.putExtra("userId", request.getCurrentUserId());
				startActivity(i);
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Only a task that is still running is cancelled when the screen is destroyed.
		if (dataTask != null && dataTask.getStatus() == AsyncTask.Status.RUNNING)
			dataTask.cancel(true);
		
		super.onDestroy();
	}
	

	/**
	 * A call made while a task is running is dropped, so a second pull during a load starts no new
	 * request.
	 */
	private void getData(int index, int pageSize) {
		if (dataTask == null || dataTask.getStatus() != AsyncTask.Status.RUNNING) {
			TaskParams param = new TaskParams();
			param.put("pageIndex", index);
			param.put("pageSize", pageSize);
	
			dataTask = new DataTask();
			dataTask.setCancelable(true);
			dataTask.setListener(taskListener);
			dataTask.execute(param);
		}
	}
	
	private class DataTask extends GenericTask {
		
		GetMissionsResponse response;
		
		public GetMissionsResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// The page values are written into the request shared with the activity just before
			// the API call.
			TaskParams param = params[0];
			
			try {
				request.setPageIndex(param.getInt("pageIndex"));
				request.setPageSize(param.getInt("pageSize"));
				response = VolunteerApplication.getInstance().getMissionApi().findMissionList(request);
				
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
			return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}
		
	}
	
	class MissionOperationListener implements MissionAdapter.IMissionOperationListener {

		@Override
		public void onJoinClick(int position) {
			
		}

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
		// The refresh indicator is cleared on every result, before the list is updated.
		listview.onRefreshComplete();
		
		// On any result other than OK, the list and pageIndex are left as they were and getMore
		// is cleared.
		if (result == TaskResult.OK) {
			// An empty page after a pull-up means there are no more rows, so the list and
			// pageIndex stay; an empty reload sets the empty view instead. Example: with page 1
			// shown, a pull-up fetches page 2; if it has rows they are appended and pageIndex
			// becomes 2, otherwise pageIndex stays 1.
			if (dataTask.getResponse().getDataList().size() == 0) {
				if (getMore) {
					getMore = false;
				} else {
					listview.setEmptyView(getLayoutInflater().inflate(R.layout.listview_empty_view, null));
				}
			} else if (getMore) {
				getMore = false;
				pageIndex++;
				adapter.addDataListAtFoot(dataTask.getResponse().getDataList());
				adapter.notifyDataSetChanged();
			} else {
				pageIndex = 1;
				adapter.setDataList(dataTask.getResponse().getDataList());
				adapter.notifyDataSetChanged();
			}
		} else {
			getMore = false;
		}
	}

	@Override
	void onTaskCancel() {
		
	}
}
