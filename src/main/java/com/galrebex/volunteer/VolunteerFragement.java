/*
 * Shows the volunteers of one mission as a paged list and lets the user select or delete each one.
 * The mission and user come from the fragment arguments, and the first load starts in onCreate.
 * Pull-down reloads page 1 and pull-up asks for the page after pageIndex, with the getMore flag
 * telling taskListener whether to append or replace. Select and delete taps from the adapter go
 * through doOperation to a PersonalRecruitTask, and a successful call reloads page 1. One load and
 * one recruit call can run at a time, and a call made while one is running is dropped.
 */
package com.galrebex.volunteer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.galrebex.volunteer.adapter.VolunteerAdapter;
import com.galrebex.volunteer.api.message.BaseMsgResponse;
import com.galrebex.volunteer.api.message.mission.GetVolunteersResponse;
import com.galrebex.volunteer.api.message.mission.PersonalRecruitRequest;
import com.galrebex.volunteer.api.message.mission.QueryPersonalRecruitRequest;
import com.galrebex.volunteer.bean.VolunteerBean;

public class VolunteerFragement extends SherlockFragment {
	DataTask dataTask;
	/**
	 * Last page shown; starts at 1 and is set back to 1 whenever a reload replaces the list. A
	 * pull-down asks for page 1 and leaves it alone, so a failed pull-down changes nothing.
	 */
	int pageIndex=1; 
	int pageSize=20;
	PullToRefreshListView listview;
	VolunteerAdapter adapter;
	String currentUserId;															//当前登录的用户ID
	String mission_id;
	String selections;
	int missionState;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new VolunteerAdapter(getActivity());
		adapter.setVolunteerOperationListener(new VolunteerOperationListener());
		
		// getArguments() must not be null, so the fragment has to be created with an arguments
		// bundle. A missing string key leaves its field null, and a missing missionState reads as
		// 0.
		currentUserId = getArguments().getString("currentUserId");
		mission_id = getArguments().getString("mission_id");
		selections = getArguments().getString("selections");
		missionState = getArguments().getInt("missionState");
		adapter.setMissionState(missionState);

		// This load starts before onCreateView has made the list, so taskListener has to allow for
		// a null listview.
		getData(pageIndex, pageSize);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_mymissions, null);
		listview = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView1);
		listview.setAdapter(adapter);
		// BOTH turns on the pull-down and pull-up gestures handled by the listener below.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// getMore is left false here, so the result replaces the list instead of being
				// appended.
				getData(1, pageSize);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The flag is set before the request and cleared by taskListener once the result
				// is handled.
				getMore = true;
				// If pageIndex is 2, this asks for page 3. pageIndex becomes 3 only if that page
				// arrives with items.
				getData(pageIndex + 1, pageSize);
			}			
		});
		adapter.notifyDataSetChanged();
		return view;
	}

	@Override
	public void onDestroy() {
		// A load or recruit call still running would report to a detached fragment, whose
		// getActivity() is null.
		if (dataTask != null) dataTask.cancel(true);
		if (personalRecruitTask != null) personalRecruitTask.cancel(true);
		super.onDestroy();
	}

	private void getData(int pageIndex, int pageSize) {
		// A null task counts as pending so that the first call goes through. While a load is
		// running, later calls are ignored, not queued.
		AsyncTask.Status status = (dataTask == null) ? AsyncTask.Status.PENDING : dataTask.getStatus();
		if(status != AsyncTask.Status.RUNNING) {
			TaskParams param = new TaskParams();
			param.put("pageIndex", pageIndex);
			param.put("pageSize", pageSize);
			dataTask = new DataTask();
			dataTask.setListener(taskListener);
			dataTask.execute(param);
		}
	}
	
	private void doOperation(boolean isDelete, int id) {
		// Same guard as getData: a select or delete made during a running recruit call is ignored.
		AsyncTask.Status status = (personalRecruitTask == null) ? AsyncTask.Status.PENDING : personalRecruitTask.getStatus();
		if(status !=  AsyncTask.Status.RUNNING) {
			personalRecruitTask = new PersonalRecruitTask();
			TaskParams params = new TaskParams();
			params.put("delete", isDelete);
			params.put("id", id);
			personalRecruitTask.setCancelable(true);
			personalRecruitTask.setListener(recruitTaskListener);
			personalRecruitTask.execute(params);
		}	
	}

	protected TaskAdapter taskListener = new TaskAdapter() {
		@Override
		public void onPreExecute(GenericTask task) {
			// listview is null when the first load starts from onCreate, which is why the check is
			// here and at onRefreshComplete.
			if(listview != null) listview.setRefreshing(false);
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if(listview != null) listview.onRefreshComplete();
			if(task instanceof DataTask) {
				if(result == TaskResult.OK) {
					// An empty page while loading more appends nothing and keeps pageIndex. An
					// empty reload clears the adapter and shows the empty view.
					if(dataTask.getResponse().getDataList().size() == 0) {
						if(getMore) {
							getMore = false;
						} else {
							adapter.clear();
							adapter.notifyDataSetChanged();
							listview.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.listview_empty_view, null));
						}
					} else {
						if(getMore) {
							getMore = false;
							// This is the only place pageIndex moves forward. It moves only after
							// a page has arrived and been appended.
							pageIndex ++;
							adapter.addDataListAtFoot(dataTask.getResponse().getDataList());
							adapter.notifyDataSetChanged();
						} else {
							// A reload shows page 1 again, so paging starts over from there.
							pageIndex = 1;
							adapter.setDataList(dataTask.getResponse().getDataList());
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					// A failed load-more leaves no append pending, so the next reload replaces the list.
					getMore = false;
				}
			}
		}

		@Override
		public String getName() {
			return null;
		}
	};
	
	boolean getMore;
	PersonalRecruitTask personalRecruitTask;
	
	
	/**
	 * 获取志愿者
	 */
	private class DataTask extends GenericTask {
		GetVolunteersResponse response;
		
		public GetVolunteersResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			try {
				QueryPersonalRecruitRequest request = new QueryPersonalRecruitRequest();
				request.setCurrentUserId(currentUserId);
				request.setMission_id(mission_id);
				request.setSelections(selections);
				request.setToken(VolunteerApplication.getInstance().getToken());
				request.setPageIndex(param.getInt("pageIndex"));
				request.setPageSize(param.getInt("pageSize"));
				
				// On an exception response stays null and the task reports FAILED.
				response = VolunteerApplication.getInstance().getMissionApi().getVolunteers(request);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// OK needs a response and its success flag. A null response or a server-side failure
			// both give FAILED.
			return response != null && response.isSuccess()?TaskResult.OK:TaskResult.FAILED;
		}
	}
	
	class PersonalRecruitTask extends GenericTask {
		BaseMsgResponse response;

		public BaseMsgResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			try {
				PersonalRecruitRequest request = new PersonalRecruitRequest();
				request.setToken(VolunteerApplication.getInstance().getToken());
				request.setCurrentUserId(currentUserId);
				request.setMissionId(mission_id);
				request.setDelete(param.getBoolean("delete"));
				// The one id is sent as its decimal string, for example 42 becomes "42".
				request.setPersonalIds(String.valueOf(param.getInt("id")));
				
				response = VolunteerApplication.getInstance().getMissionApi().personalRecruit(request);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			return response != null && response.isSuccess()?TaskResult.OK:TaskResult.FAILED;
		}
	}
	
	/**
	 * Handles select and delete calls. It wraps each call in a modal progress dialog held in pg
	 * between onPreExecute and onPostExecute.
	 */
	protected TaskAdapter recruitTaskListener = new TaskAdapter(){
		ProgressDialog pg;
		@Override
		public void onPreExecute(GenericTask task) {
			pg = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			pg.dismiss();
			if((task instanceof PersonalRecruitTask)) {
				// Shows the server's message when there is a response, and a fixed network-error
				// text otherwise.
				Toast.makeText(getActivity(), personalRecruitTask.getResponse() != null ? personalRecruitTask.getResponse().getMsg() : "网络错误", Toast.LENGTH_SHORT).show();
				if(result == TaskResult.OK) {		//执行成功后重新加载数据
					// Reloading page 1 with getMore false replaces the list, so the changed
					// selection appears.
					pageIndex = 1;
					getData(pageIndex, pageSize);
				}
			}
		}

		@Override
		public String getName() {
			return null;
		}
	};
	
	class VolunteerOperationListener implements VolunteerAdapter.IVolunteerOperationListener {

		@Override
		public void onSelectClickListener(int position) {
			VolunteerBean bean = adapter.getItem(position);
			// Selecting is the same recruit call as deleting, with the delete flag false.
			doOperation(false, bean.getMissionPersonlId());
		}

		@Override
		public void onDeleteClickListener(int position) {
			// Deleting goes through a confirmation dialog. Only the positive button sends the
			// request.
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle("提示").setMessage("确定删除用户吗?").setPositiveButton("删除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					VolunteerBean bean = adapter.getItem(position);
					doOperation(true, bean.getMissionPersonlId());
				}
			}).setNegativeButton("不删除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert.create().show();
		}
	}
}
