/*
 * Shows one paged list of volunteers for a check step of a mission, with the step chosen by the
 * "type" argument: 1 and 2 read the wait-check-in and wait-check-out lists, 3 and any other value
 * read the check-sure list with flag 0 or 1. DataTask reuses the GetCheckListRequest from the
 * arguments, setting token, page and size on each load. Pull-down reloads page 1, and pull-up asks
 * for the page after pageIndex; taskListener then replaces or appends rows, guided by getMore. For
 * types 3 and 4, the row buttons run UpdateServiceLogTask or DelServiceLogTask, and a success
 * reloads page 1. For other types the check button opens ManualCheckActivity. The one taskListener
 * handles all three tasks by their type.
 */
package com.galrebex.volunteer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskAdapter;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.adapter.CheckUserListAdapter;
import com.galrebex.volunteer.api.message.BaseMsgResponse;
import com.galrebex.volunteer.api.message.mission.DelSeviceLogRequest;
import com.galrebex.volunteer.api.message.mission.GetCheckListRequest;
import com.galrebex.volunteer.api.message.mission.GetCheckListResponse;
import com.galrebex.volunteer.api.message.mission.UpdateServiceLogRequest;
import com.galrebex.volunteer.api.message.user.CheckinUserBean;

public class CheckUserFragment extends SherlockFragment {

	CheckUserListAdapter adapter;
	DataTask dataTask;
	PullToRefreshListView listview;
	/**
	 * pageIndex is the last page shown. It is reset to 1 after every full reload and goes up only
	 * when a pull-up returns rows. The first load and a pull-down ask for page 1.
	 */
	int pageIndex = 1, pageSize = 20;
	/**
	 * Shared by every task: DataTask overwrites its token and paging fields, and the update,
	 * delete and manual-check paths copy its user, mission and team ids.
	 */
	GetCheckListRequest request;
	DelServiceLogTask delServiceLogTask;
	UpdateServiceLogTask updateServiceLogTask;
	/**
	 * Only handed to the adapter.
	 */
	int missionState;
	/**
	 * A pull-up sets this so that the next successful result is appended instead of replacing the
	 * list. It is cleared when that load ends, also when it fails.
	 */
	boolean getMore;
	/**
	 * 1 wait check-in, 2 wait check-out, 3 and 4 check-sure lists with flag 0 and 1; it also
	 * decides what the row buttons do.
	 */
	int checkType;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment must be created with arguments holding "request", "missionState" and
		// "type", or this line fails.
		this.request = (GetCheckListRequest) this.getArguments().getSerializable("request");
		this.missionState = this.getArguments().getInt("missionState");
		this.checkType = this.getArguments().getInt("type");
		adapter = new CheckUserListAdapter(this.getActivity(),this.checkType,this.missionState);
		adapter.setOnCheckButtonClickListener(new OnCheckButtonClickListener());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_mymissions, null);

		listview = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView1);

		listview.setAdapter(adapter);
		// BOTH turns on pull-down for reload and pull-up for the next page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				getData(1, pageSize);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				getMore = true;
				// With pageIndex at 1 this asks for page 2; pageIndex becomes 2 only when that
				// page returns rows.
				getData(pageIndex + 1, pageSize);
			}
		});

		// When the view is rebuilt while the adapter still holds rows, the list is shown without a
		// reload.
		if(adapter.getCount() == 0)
			getData(pageIndex, pageSize);

		return view;
	}

	@Override
	public void onDestroyView() {

		// A running load is cancelled with the view, because its result touches listview.
		if (dataTask != null && dataTask.getStatus() == AsyncTask.Status.RUNNING) {
			dataTask.cancel(true);
		}

		super.onDestroyView();

	}

	@Override
	public void onDestroy() 
	{
		// An update or delete still running would report to a detached fragment, whose
		// getActivity() is null.
		if (updateServiceLogTask != null) updateServiceLogTask.cancel(true);
		if (delServiceLogTask != null) delServiceLogTask.cancel(true);
		super.onDestroy();
	}

	private void getData(int start,int size) {
		// A pull or reload while a load is running starts nothing.
		if (dataTask == null || dataTask.getStatus() != AsyncTask.Status.RUNNING) 
		{
			TaskParams param = new TaskParams();
			param.put("pageIndex", start);
			param.put("pageSize", size);

			dataTask = new DataTask();
			dataTask.setListener(taskListener);
			dataTask.setCancelable(true);
			dataTask.execute(param);
		}
	}


	private class DataTask extends GenericTask {
		GetCheckListResponse response;
		public GetCheckListResponse getResponse() {
			return response;
		}
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			try {
				request.setToken(VolunteerApplication.getInstance().getToken());
				request.setPageIndex(param.getInt("pageIndex"));
				request.setPageSize(param.getInt("pageSize"));
				// Type 3 sends flag 0 and any type other than 1, 2 or 3 sends flag 1.
				if(checkType == 1)
					response = VolunteerApplication.getInstance().getMissionApi().getWaitCheckInList(request);
				else if(checkType == 2)
					response = VolunteerApplication.getInstance().getMissionApi().getWaitCheckOutList(request);
				else if(checkType == 3)
					response = VolunteerApplication.getInstance().getMissionApi().getWaitCheckSureList(request,0);
				else 
					response = VolunteerApplication.getInstance().getMissionApi().getWaitCheckSureList(request,1);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// A null response from a caught exception gives FAILED, like a server-side failure.
			return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}

	}

	protected TaskAdapter taskListener = new TaskAdapter() {

		@Override
		public String getName() {
			return null;
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// listview is null until onCreateView has run.
			if(listview != null)
				listview.setRefreshing(true);
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if(listview != null)
				listview.onRefreshComplete();
			if(task instanceof DataTask)
			{
				if (result == TaskResult.OK) 
				{
					// An empty page after a pull-up means the end of the list, so the shown rows
					// stay; an empty full reload clears them and shows the empty view.
					if(dataTask.getResponse().getDataList().size() == 0)
					{
						if (getMore)
							getMore = false;
						else {
							adapter.clear();
							adapter.notifyDataSetChanged();
							// Uses getActivity, so it needs the fragment to still be attached.
							listview.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.listview_empty_view, null));
						}
					}
					else 
					{
						if(getMore)
						{
							getMore = false;
							// 自动加载
							pageIndex++;

							// Rows of the new page go below the ones already shown.
							adapter.addDatasAtFoot(dataTask.getResponse().getDataList());
							adapter.notifyDataSetChanged();
						}
						else 
						{
							// 手动刷新
							pageIndex = 1;
							adapter.setDataList(dataTask.getResponse().getDataList());
							adapter.notifyDataSetChanged();
						}
					}
				}
				else
					getMore = false;
			}
			else if(task instanceof UpdateServiceLogTask)
			{
				// A successful update or delete reloads from page 1 to show the change. The server
				// message is shown whether or not it succeeded; with no response, a network error.
				if (result == TaskResult.OK) 
				{
					pageIndex = 1;
					getData(pageIndex, pageSize);
				} 
				// The message is shown for success and failure alike; a missing response or
				// message gives the network error text.
				Toast.makeText(getActivity(), updateServiceLogTask.getResponse() != null && updateServiceLogTask.getResponse().getMsg() != null
						? updateServiceLogTask.getResponse().getMsg() : "网络错误", Toast.LENGTH_SHORT).show();
			}
			else if(task instanceof DelServiceLogTask)
			{
				if (result == TaskResult.OK) 
				{
					pageIndex = 1;
					getData(pageIndex, pageSize);
				} 
				Toast.makeText(getActivity(), delServiceLogTask.getResponse() != null && delServiceLogTask.getResponse().getMsg() != null
						? delServiceLogTask.getResponse().getMsg() : "网络错误", Toast.LENGTH_SHORT).show();
			}
		}
	};

	
	
	/**
	 * isUpdate is 1 for type 3 and 0 for type 4; both ids are sent as strings. A second click
	 * while an update is running is ignored.
	 */
	private void doUpdate(int isUpdate,int serviceId)
	{
		if (updateServiceLogTask == null || updateServiceLogTask.getStatus() != AsyncTask.Status.RUNNING) {
			updateServiceLogTask = new UpdateServiceLogTask();
			updateServiceLogTask.setCancelable(true);
			updateServiceLogTask.setListener(taskListener);
			TaskParams param = new TaskParams();
			param.put("isUpdate", String.valueOf(isUpdate));
			param.put("serviceId", String.valueOf(serviceId));
			updateServiceLogTask.execute(param);
		}
	}
	/**
	 * Like doUpdate, it drops a click while a delete is still running.
	 */
	private void doDeleteService(int serviceId)
	{
		if (delServiceLogTask == null || delServiceLogTask.getStatus() != AsyncTask.Status.RUNNING) {
			delServiceLogTask = new DelServiceLogTask();
			delServiceLogTask.setCancelable(true);
			delServiceLogTask.setListener(taskListener);
			TaskParams param = new TaskParams();
			param.put("serviceId", String.valueOf(serviceId));
			delServiceLogTask.execute(param);
		}
	}
	

	/**
	 * Sends a confirm update for one service log, with user, mission and team taken from the
	 * shared request.
	 */
	public class UpdateServiceLogTask extends GenericTask {
		BaseMsgResponse response;

		public BaseMsgResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			try {
				UpdateServiceLogRequest updateRequest = new UpdateServiceLogRequest();
				updateRequest.setCurrentUserId(request.getCurrentUserId());
				updateRequest.setMissionId(request.getMissionId());
				updateRequest.setMissionServiceLogIds(param.getString("serviceId"));
				updateRequest.setTeamId(request.getTeamId());
				updateRequest.setToken(VolunteerApplication.getInstance().getToken());
				updateRequest.setIsUpdated(param.getString("isUpdate"));
				response = VolunteerApplication.getInstance().getMissionApi().updateServiceLog(updateRequest);
			} catch (Exception ex) {
			}
			// Exceptions are swallowed here, so the null response gives FAILED and a network error.
			return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}

	}
	
	/**
	 * Sends a delete for one service log with the same ids as the update, but without the isUpdate
	 * flag.
	 */
	public class DelServiceLogTask extends GenericTask {
		BaseMsgResponse response;

		public BaseMsgResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			try {
				DelSeviceLogRequest delRequest = new DelSeviceLogRequest();
				delRequest.setCurrentUserId(request.getCurrentUserId());
				delRequest.setMissionId(request.getMissionId());
				delRequest.setMissionServiceLogIds(param.getString("serviceId"));
				delRequest.setTeamId(request.getTeamId());
				delRequest.setToken(VolunteerApplication.getInstance().getToken());
				response = VolunteerApplication.getInstance().getMissionApi().delServiceLog(delRequest);
			} catch (Exception ex) {
			}
			return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}

	}
	
	/**
	 * Maps the adapter's row buttons to actions according to checkType.
	 */
	private class OnCheckButtonClickListener implements CheckUserListAdapter.IOnCheckButtonClickListener
	{
		@Override
		public void onCheckButtonClick(int position) {
			CheckinUserBean item = adapter.getItem(position);
			// Type 3 sends update flag 1 and type 4 flag 0 for the row's service log.
			if(checkType == 3)
				doUpdate(1,item.getMissionServiceLogId());
			else if(checkType == 4)
				doUpdate(0,item.getMissionServiceLogId());
			else
			{
				// Types 1 and 2 open the manual check screen with the list's ids and the row's
				// user; no result is awaited and the list is not reloaded from here.
				Intent intent = new Intent(getActivity(),ManualCheckActivity.class);
				intent.putExtra("teamId", request.getTeamId());
				intent.putExtra("currentUserId", request.getCurrentUserId());
				intent.putExtra("missionId", request.getMissionId());
				intent.putExtra("user", item);
				startActivity(intent);
			}
		}

		@Override
		public void onDeleteButtonClick(int position) {
			CheckinUserBean item = adapter.getItem(position);
			// Delete acts only on the confirm lists; for types 1 and 2 the click does nothing.
			if(checkType == 3 || checkType == 4)
				doDeleteService(item.getMissionServiceLogId());
		}
	}
}
