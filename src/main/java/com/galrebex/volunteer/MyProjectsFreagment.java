/*
 * Lists one category of the user's projects in a pull-to-refresh list with paging. Arguments from
 * the host supply the user, the state filter and the selection. getData starts a DataTask for one
 * page. When it finishes, taskListener either replaces the rows (refresh) or appends them (load
 * more, flagged by getMore), and keeps pageIndex at the last page shown. Row clicks open project
 * details, and the adapter's attendance callback opens MyCheckinsActivity.
 */
package com.galrebex.volunteer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskAdapter;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.adapter.MyProjectsAdapter;
import com.galrebex.volunteer.api.message.mission.GetProjectRequest;
import com.galrebex.volunteer.api.message.mission.GetProjectsResponse;
import com.galrebex.volunteer.bean.ProjectBean;

public class MyProjectsFreagment extends Fragment {
	/**
	 * The last page shown, starting at 1; it advances only when a load-more reply is non-empty.
	 */
	int pageIndex = 1;
	int pageSize = 20;
	DataTask dataTask;
	String currentUserId;
	/**
	 * Set by pull-up so the next result is appended instead of replacing the rows; cleared when a
	 * result arrives.
	 */
	boolean getMore;
	MyProjectsAdapter adapter;
	PullToRefreshListView listview;
	String missionState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is created here rather than in onCreateView, so its rows outlive a recreated
		// view.
		adapter = new MyProjectsAdapter(getActivity(), getArguments()
				.getString("selection"), getArguments().getString("userType"));
		adapter.setMissionOperationListener(new MissionOperationListener());
		currentUserId = getArguments().getString("currentUserId");
		missionState = getArguments().getString("missionState");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_mymissions, null);
		listview = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView1);
		listview.setAdapter(adapter);
		// BOTH turns on pull-down refresh and pull-up loading of more rows.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Refresh asks for page 1. A non-empty reply then sets pageIndex to 1, so the
				// next load-more asks for page 2.
				getData(1, pageSize);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// Set before getData; if a task is already running the request is dropped, but the
				// flag stays set until the next result.
				getMore = true;
				// For example, with pageIndex 3 this asks for page 4, and pageIndex becomes 4 only
				// if rows come back.
				getData(pageIndex + 1, pageSize);

			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header occupies position 0
				ProjectBean projectBean = adapter.getItem(position - 1);
				Intent intent = new Intent(getActivity(),
						ProjectDetailsActivity.class);
				intent.putExtra("missionId", projectBean.getMission_id());
				intent.putExtra("userId", MyProjectsFreagment.this.currentUserId);
				intent.putExtra("currentUserId",
						MyProjectsFreagment.this.currentUserId);
				startActivity(intent);
			}
		});

		// Loads only while the list is empty, so a recreated view keeps its existing rows without
		// a new request.
		if (adapter.getCount() == 0) {
			getData(pageIndex, pageSize);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// Stops a running load when the view goes away; the listener also guards listview against
		// null.
		if (dataTask != null && dataTask.getStatus() == AsyncTask.Status.RUNNING) {
			dataTask.cancel(true);
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected TaskAdapter taskListener = new TaskAdapter() {

		@Override
		public String getName() {
			return null;
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// The refresh indicator is also shown for loads not started by a pull, such as the
			// first one.
			if (listview != null) {
				listview.setRefreshing(true);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (listview != null) {
				listview.onRefreshComplete();
			}
			if (result == TaskResult.OK) {
				// An empty reply to load-more means there are no further pages; an empty refresh
				// clears the rows and shows the empty view.
				if (dataTask.getResponse().getDataList().size() == 0) {
					if (getMore) {
						getMore = false;
					} else {
						adapter.clear();
						adapter.notifyDataSetChanged();
						listview.setEmptyView(getActivity()
								.getLayoutInflater().inflate(
										R.layout.listview_empty_view, null));
					}
				} else {
					// Appending advances pageIndex by one, while a refresh replaces the rows and
					// restarts at page 1. A failed result only clears getMore and stops the refresh
					// indicator.
					if (getMore) {
						getMore = false;
						pageIndex++;
						adapter.addDataListAtFoot(dataTask.getResponse()
								.getDataList());
						adapter.notifyDataSetChanged();
					} else {
						// Example: after a refresh pageIndex is 1, the next pull-up asks for page
						// 2, and a non-empty reply sets it to 2.
						pageIndex = 1;
						adapter.setDataList(dataTask.getResponse()
								.getDataList());
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				getMore = false;
			}
		}
	};

	private void getData(int pageIndex, int pageSize) {
		// At most one DataTask runs at a time; calls made meanwhile are ignored.
		if (dataTask == null || dataTask.getStatus() != AsyncTask.Status.RUNNING) {
			TaskParams params = new TaskParams();
			params.put("pageIndex", pageIndex);
			params.put("pageSize", pageSize);
			dataTask = new DataTask();
			dataTask.setListener(taskListener);
			dataTask.setCancelable(true);
			dataTask.execute(params);
		}

	}

	private class DataTask extends GenericTask {
		GetProjectsResponse response;

		public GetProjectsResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// The single TaskParams built in getData, carrying pageIndex and pageSize.
			TaskParams param = params[0];
			try {
				GetProjectRequest request = new GetProjectRequest();
				request.setCurrentUserId(currentUserId);
				request.setMissionState(missionState);
				request.setToken(VolunteerApplication.getInstance().getToken());
				request.setPageIndex(param.getInt("pageIndex"));
				request.setPageSize(param.getInt("pageSize"));
				request.setSelection(getArguments().getString("selection"));
				response = VolunteerApplication.getInstance().getMissionApi()
						.getProjects(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If the call threw before assigning a response, a null response gives FAILED.
			return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}

	}

	class MissionOperationListener implements MyProjectsAdapter.IMissionOperationListener {

		@Override
		public void onKaoqinClick(int position) {
			// Uses position as passed, without the header offset that onItemClick subtracts.
			ProjectBean project = adapter.getItem(position);
			Intent intent = new Intent(getActivity(), MyCheckinsActivity.class);
			intent.putExtra("missionId", project.getMission_id());
			intent.putExtra("userId", MyProjectsFreagment.this.currentUserId);
			intent.putExtra("currentUserId",
					MyProjectsFreagment.this.currentUserId);
			// Sends the project's own state id and selection, not this page's filter values.
			intent.putExtra("missionState", project.getStateId());
			intent.putExtra("selection",project.getSelection());
			startActivity(intent);
		}
	}
}
