/*
 * Lists the check-in teams of a mission and returns the team the user picks to the calling screen.
 * On create and on pull-down, DataTask asks the mission API for the top check team when no
 * parentId was passed, or for the child teams of parentId otherwise, and onTaskPostExecute fills
 * the adapter from whichever response was used. Tapping a row runs GetChildTeamTask for that team.
 * If it has sub-teams, they open in CheckSubTeamActivity for a result, and a pick made there is
 * returned unchanged. The OK menu item instead returns the adapter's selected team. Both tasks
 * report through the inherited taskListener, and onTaskPostExecute tells them apart by type.
 */
package com.galrebex.volunteer;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.galrebex.volunteer.adapter.CheckTeamAdapter;
import com.galrebex.volunteer.api.message.mission.GetCheckTeamRequest;
import com.galrebex.volunteer.api.message.mission.GetSubCheckTeamRequest;
import com.galrebex.volunteer.api.message.mission.GetSubCheckTeamResponse;
import com.galrebex.volunteer.api.message.mission.GetTeamListResponse;
import com.galrebex.volunteer.api.message.mission.GetTopCheckTeamResponse;
import com.galrebex.volunteer.bean.CheckTeamBean;

import java.io.Serializable;

public class CheckTeamActivity extends BaseActivity {

	/**
	 * parentId being null marks the top level; it decides both which request DataTask sends and
	 * which response onTaskPostExecute reads.
	 */
	String currentUserId,missionId,parentId;
	CheckTeamAdapter adapter;
	GetChildTeamTask getChildTeamTask;
	DataTask dataTask;
	PullToRefreshListView listview;
	int level = -1;
	/**
	 * Matched in onActivityResult so that only the sub-team screen's result is passed on.
	 */
	final int REQUEST_CODE_SUB_TEAM = 2;
	/**
	 * Both are set on each tap before doSelect runs; the index is the row position less the
	 * header, so tapping the first team (position 1) stores 0.
	 */
	CheckTeamBean selectTeamItem;
	int selectTeamIndex = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowProgressDialog(false);
		setContentView(R.layout.activity_mymissions);
		this.currentUserId = this.getIntent().getStringExtra("currentUserId");
		this.missionId = this.getIntent().getStringExtra("missionId");
		this.parentId = this.getIntent().getStringExtra("parentId");
		adapter = new CheckTeamAdapter(this);
		setupView();
		
		// Runs after setupView, so listview and adapter exist when the task callbacks touch them.
		getData();
	}
	@SuppressLint("NewApi")
	private void setupView() {
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle("考勤队伍");
		listview = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		
		listview.setAdapter(adapter);
		// Only pull-down is enabled, which is why onPullUpToRefresh has no body.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header occupies position 0
				selectTeamItem = adapter.getItem(position-1);
				selectTeamIndex = position-1;
				doSelect();
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("OK").setIcon(R.drawable.complete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any other item, such as home-as-up, closes the screen without setting a result.
		if(item.getTitle().toString().equalsIgnoreCase("OK"))
		{
			Intent intent = new Intent();
			intent.putExtra("team", adapter.getSelectTeam());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		else
		{
			finish();
		}
		return true;
	}
	
	/**
	 * A sub-team picked in CheckSubTeamActivity is passed up unchanged as this screen's result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled sub-team screen or another request code leaves this screen open so another
		// team can be chosen.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SUB_TEAM) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		
		if (dataTask != null && dataTask.getStatus() == AsyncTask.Status.RUNNING) {
			// cancel(true) also interrupts the worker thread if it is blocked in the network call.
			dataTask.cancel(true);
		}
		
		super.onDestroy();
		
	}

	private void doSelect()
	{
		// A tap while a lookup is still running starts no second lookup.
		if (getChildTeamTask == null || getChildTeamTask.getStatus() != AsyncTask.Status.RUNNING) {
			getChildTeamTask = new GetChildTeamTask();
			getChildTeamTask.setListener(taskListener);
			getChildTeamTask.setCancelable(true);
			
			TaskParams param = new TaskParams();
			// GetChildTeamTask reads this back with getInt.
			param.put("teamId", selectTeamItem.getMissionTeamId());
			getChildTeamTask.execute(param);
		}
	}
	
	private void getData() {
		if (dataTask == null || dataTask.getStatus() != AsyncTask.Status.RUNNING) {
			dataTask = new DataTask();
			dataTask.setListener(taskListener);
			dataTask.setCancelable(true);
			
			// No params are passed; the task reads currentUserId, missionId and parentId from the
			// activity.
			dataTask.execute();
		}		
	}
	
	/**
	 * Keeps the two possible responses in separate fields; a run sets only the one for the current
	 * level, and the other stays as it was.
	 */
	private class DataTask extends GenericTask {
		GetTeamListResponse response;
		GetTopCheckTeamResponse topTeamResponse;
		public GetTeamListResponse getResponse() {
			return response;
		}
		public GetTopCheckTeamResponse getTopTeamResponse() {
			return topTeamResponse;
		}
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try 
			{
				GetCheckTeamRequest request = new GetCheckTeamRequest();
				request.setCurrentUserId(currentUserId);
				request.setMissionId(missionId);
				request.setTeamPid(parentId);
				request.setToken(VolunteerApplication.getInstance().getToken());
				
				// The parent id copied from the intent selects the call: null goes to
				// getTopCheckTeam, anything else to getCheckTeam.
				if(request.getTeamPid() == null)
				{
					topTeamResponse = VolunteerApplication.getInstance().getMissionApi().getTopCheckTeam(request);
					return (topTeamResponse.isSuccess()) ? TaskResult.OK : TaskResult.FAILED;
				}
				else
				{
					response = VolunteerApplication.getInstance().getMissionApi().getCheckTeam(request);
					return (response.isSuccess()) ? TaskResult.OK : TaskResult.FAILED;
				}
				
			}
			catch (Exception ex) 
			{
				// An exception falls through to FAILED and can leave the response null, which
				// onTaskPostExecute checks before showing a message.
				ex.printStackTrace();
			}
			return TaskResult.FAILED;
		}

	}
	
	private class GetChildTeamTask extends GenericTask {
		GetSubCheckTeamResponse response;
		public GetSubCheckTeamResponse getResponse() {
			return response;
		}
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			try 
			{
				GetSubCheckTeamRequest request = new GetSubCheckTeamRequest();
				request.setCurrentUserId(currentUserId);
				request.set_teamPid(param.getInt("teamId"));
				request.setToken(VolunteerApplication.getInstance().getToken());
				// Page 0 with size 1000 fetches the sub-teams in one request instead of paging.
				request.setPageIndex(0);
				request.setPageSize(1000);
				response = VolunteerApplication.getInstance().getMissionApi().getSubCheckTeam(request);
			}
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}
			// A null response, left by an exception, also counts as failure.
			return (response == null || !response.isSuccess()) ? TaskResult.FAILED : TaskResult.OK;
		}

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
		// Ends the refresh indicator for either task, whatever the result.
		listview.onRefreshComplete();
		if(task instanceof GetChildTeamTask)
		{
			if (TaskResult.OK == result)
			{
				// A team with no sub-teams does nothing on success; the user can still confirm
				// with OK.
				if(getChildTeamTask.getResponse().getDataList().size() > 0) 
				{
					Intent intent = new Intent(this,CheckSubTeamActivity.class);
					intent.putExtra("currentUserId", currentUserId);
					intent.putExtra("teams", (Serializable)getChildTeamTask.getResponse().getDataList());
					startActivityForResult(intent, REQUEST_CODE_SUB_TEAM);
				}
			}
			else
			{
				// A failed lookup passes -1 with the tapped row's index to the adapter, then shows
				// the server message, or a network error text when the message is null.
				adapter.setChildTeam(-1,selectTeamIndex);
				if (getChildTeamTask.getResponse() != null)
					Toast.makeText(this, getChildTeamTask.getResponse().getMsg() != null
							? getChildTeamTask.getResponse().getMsg() : "网络错误", Toast.LENGTH_SHORT).show();
			}
		}
		else if(task instanceof DataTask)
		{
			// Mirrors the branch in DataTask, so the response read here is the one that run set.
			if(parentId == null)
			{
				if (TaskResult.OK == result) {
					// The top-level list holds the one top team, so a reload clears it before adding
					// it; the child list below is replaced with setDataList.
					adapter.clear();
					adapter.addData(dataTask.getTopTeamResponse().getDataList());
				}else if (dataTask.getTopTeamResponse() != null) {
					Toast.makeText(this, dataTask.getTopTeamResponse().getMsg() != null
							? dataTask.getTopTeamResponse().getMsg() : "网络错误", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				if (TaskResult.OK == result) 
				{
					// An empty child list clears the rows, shows the empty view and returns early;
					// the notify below has already been done.
					if(dataTask.getResponse().getDataList().size() == 0) 
					{
						adapter.clear();
						adapter.notifyDataSetChanged();
						listview.setEmptyView(this.getLayoutInflater().inflate(R.layout.listview_empty_view, null));
						return;
					} 
					else 
					{
						// Child results replace the whole list.
						adapter.setDataList(dataTask.getResponse().getDataList());
					}
				}else if (dataTask.getResponse() != null) {
					Toast.makeText(this, dataTask.getResponse().getMsg() != null
							? dataTask.getResponse().getMsg() : "网络错误", Toast.LENGTH_SHORT).show();
				}
			}
			// Runs after every DataTask result at the top level or with rows, success or not.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	void onTaskCancel() {
		
	}

}
