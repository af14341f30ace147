/*
 * Shows a pull-to-refresh list of project types for the district id passed in the launching intent
 * and hands the tapped one back to the caller. onCreate reads the district, builds the adapter and
 * list, then fetches the first page; pulling down fetches again. Each fetch runs in a new DataTask
 * wired to the base activity's task listener, and onTaskPostExecute replaces the adapter contents
 * and puts a synthetic entry with a null type id at the top. Tapping a row finishes with RESULT_OK
 * and the chosen bean in the "projectType" extra.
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
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.adapter.ProjectTypeAdapter;
import com.galrebex.volunteer.api.message.mission.GetProjectTypeRequest;
import com.galrebex.volunteer.api.message.mission.GetProjectTypsResponse;
import com.galrebex.volunteer.bean.ProjectTypeBean;

public class ProjectTypeActivity extends BaseActivity{

	PullToRefreshListView listview;
	ProjectTypeAdapter adapter;
	
	/**
	 * Sent as the page size with every request.
	 */
	final int pageSize = 20;
	int pageIndex = 1;
	boolean getMore = false;
	
	String districtId;
	
	int level = -1;
	DataTask dataTask;
	
	final int RESULT_CODE_DISTRICT = 2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowProgressDialog(false);
		setContentView(R.layout.activity_mymissions);
		
		districtId = getIntent().getStringExtra("districtId");
		
		adapter = new ProjectTypeAdapter(this);
		setupView();
		
		// The first request uses pageIndex 1.
		getData(pageIndex, pageSize);
	}

	@SuppressLint("NewApi")
	private void setupView() {
		
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle("项目类型");
		
		listview = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView1);
		listview.setAdapter(adapter);
		
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// A pull-down asks for index 0. onTaskPostExecute sets pageIndex back to 1 after
				// any non-empty result.
				pageIndex = 0;
				getData(pageIndex, pageSize);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	
				getMore = true;
				getData(pageIndex + 1, pageSize);
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				// the list has a pull-to-refresh header at position 0
				ProjectTypeBean bean = adapter.getItem(arg2 - 1);
				
				Intent it = new Intent();
				// This overload of putExtra only compiles if ProjectTypeBean is Serializable or
				// Parcelable.
				it.putExtra("projectType", bean);
				setResult(Activity.RESULT_OK, it);
				finish();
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
		
		// Only a running task is cancelled. cancel(true) also interrupts its background thread.
		if(dataTask != null && dataTask.getStatus() == AsyncTask.Status.RUNNING){
			dataTask.cancel(true);
		}
		
		super.onDestroy();
	}

	private void getData(int pageIndex,int pageSize){
		// A new request starts only when no earlier one is running. A pull made while a fetch is
		// in flight is dropped, and the running task's completion clears the refresh header.
		if(dataTask == null || dataTask.getStatus() != AsyncTask.Status.RUNNING){
			TaskParams param = new TaskParams();
			param.put("pageIndex", pageIndex);
			param.put("pageSize", pageSize);
			dataTask = new DataTask();
			dataTask.setListener(taskListener);
			dataTask.setCancelable(true);
			dataTask.execute(param);
		}
	}


	/**
	 * Called after the adapter is filled, so this row always lands first. Picking it returns a
	 * bean whose mission type id is null.
	 */
	private void initFirstProjectType(){
		ProjectTypeBean bean = new ProjectTypeBean();
		bean.setMissionTypeId(null);
		bean.setTypeName("全部");
		adapter.addData(bean, 0);
	}
	
	@Override
	TaskResult doTaskInBackground(TaskParams... params) {
		return null;
	}

	@Override
	void onTaskPreExecute() {
		// Puts the list into its refreshing state while the request runs.
		listview.setRefreshing(false);
	}

	@Override
	void onTaskPostExecute(GenericTask task, TaskResult result) {
		// The refresh header is cleared on every result. A failed result leaves the list as it was
		// and shows no message.
		listview.onRefreshComplete();
		if(result == TaskResult.OK){
			
			// An empty page reduces the list to just the synthetic row and shows a toast.
			if(dataTask.getResponse().getDataList().size() == 0){
				
				if(getMore){
					getMore = false;
				}
				
				adapter.clear();
				initFirstProjectType();
				adapter.notifyDataSetChanged();
				Toast.makeText(this, "没有类型数据", Toast.LENGTH_SHORT).show();
				
			}else {
				pageIndex = 1;
				// The page replaces the whole list rather than being appended to it.
				adapter.setDataList(dataTask.getResponse().getDataList());
				initFirstProjectType();
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	void onTaskCancel() {
	}
	
	private class DataTask extends GenericTask{

		GetProjectTypsResponse response;
		
		public GetProjectTypsResponse getResponse(){
			return response;
		}
		
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			
			// Only the first TaskParams is read. getData always passes exactly one.
			TaskParams param = params[0];
			
			try {
				
				GetProjectTypeRequest request = new GetProjectTypeRequest();
				request.setDistrictId(districtId);
				request.setPageIndex(param.getInt("pageIndex"));
				request.setPageSize(param.getInt("pageSize"));
				response = VolunteerApplication.getInstance().getMissionApi().getProjectType(request);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Each request uses a new DataTask, so response is still null if the call throws. That
			// case, like a response that is not successful, yields FAILED.
			return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}		
	}
}
