/*
 * Shows a paged list of articles with pull-to-refresh and opens an article's detail screen when it
 * is tapped. Loading is done by a DataTask that runs the inherited taskListener. onTaskPostExecute
 * reads dataTask's response and either appends it or replaces the list, depending on the getMore
 * flag set by a pull-up. pageIndex moves forward only when an appended page has items. A request
 * made while a load is still running is ignored.
 */
package com.galrebex.volunteer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.adapter.ArticleAdapter;
import com.galrebex.volunteer.adapter.MissionAdapter;
import com.galrebex.volunteer.api.message.BAsePageRequest;
import com.galrebex.volunteer.api.message.mission.ArticlesResponse;
import com.galrebex.volunteer.bean.ArticleBean;

public class VolunteerNewsActivity extends BaseActivity {
	DataTask dataTask; 
	final int pageSize = 20;
	int pageIndex = 1;
	PullToRefreshListView listview;
	ArticleAdapter adapter;
	String currentUserId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowProgressDialog(false);
		setContentView(R.layout.activity_mymissions);
		
		currentUserId = getIntent().getStringExtra("currentUserId");
		
		adapter = new ArticleAdapter(VolunteerNewsActivity.this);
		setupView();
		// Shows the refresh indicator for the first load. onTaskPostExecute stops it with
		// onRefreshComplete.
		listview.setRefreshing(true);					//加载数据

		getData(pageIndex, pageSize);
	}

	@SuppressLint("NewApi")
	private void setupView() {
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle("志愿资讯");
		listview = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		listview.setAdapter(adapter);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// getMore stays false, so the page-1 result replaces the list.
				getData(1, pageSize);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMore = true;
				// With pageIndex 3 this asks for page 4. pageIndex becomes 4 only if that page has
				// items.
				getData(pageIndex + 1, pageSize);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// PullToRefreshListView adds a header row to its inner ListView, which moves click
				// positions up by one. The first article arrives as position 1 and is read from
				// index 0.
				ArticleBean bean = adapter.getItem(position - 1);
				Intent intent = new Intent(VolunteerNewsActivity.this, VolunteerNewsDetailsActivity.class);
				// The bean goes into the intent as an extra, so ArticleBean has to be Serializable
				// or Parcelable for this call to compile.
				intent.putExtra("news", bean);
				startActivity(intent);
			}			
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(!TextUtils.isEmpty(VolunteerApplication.getInstance().getToken())) {
		}
		return true;	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item, including the up arrow turned on in setupView, closes the activity.
		finish();
		return true;
	}

	@Override
	protected void onDestroy() {
		if(dataTask != null && dataTask.getStatus() == AsyncTask.Status.RUNNING) {
			dataTask.cancel(true);
		}
		super.onDestroy();
	}

	boolean getMore;
	
	class MissionOperationListener implements MissionAdapter.IMissionOperationListener {
		@Override
		public void onJoinClick(int position) {
		}
	}
	
	@Override
	TaskResult doTaskInBackground(TaskParams... params) {
		return null;
	}

	private void getData(int pageIndex, int pageSize) {
		AsyncTask.Status status = (dataTask == null) ? AsyncTask.Status.PENDING : dataTask.getStatus();
		// A null task counts as pending so the first load goes through. Calls made while a load is
		// running are dropped.
		if(status != AsyncTask.Status.RUNNING) {
			TaskParams param = new TaskParams();
			param.put("pageIndex", pageIndex);
			param.put("pageSize", pageSize);
			dataTask = new DataTask();
			dataTask.setCancelable(true);
			dataTask.setListener(taskListener);
			dataTask.execute(param);
		}
	}
	
	@Override
	void onTaskPreExecute() {
	}
	
	@Override
	void onTaskPostExecute(GenericTask task, TaskResult result) {
		listview.onRefreshComplete();
		if(result == TaskResult.OK) {
			// An empty page while loading more changes nothing. An empty reload sets the empty
			// view but leaves any items already in the adapter.
			if(dataTask.getResponse().getDataList().size() == 0) {
				if(getMore) {
					getMore = false;
				} else {
					listview.setEmptyView(getLayoutInflater().inflate(R.layout.listview_empty_view, null));
				}
			} else {
				if(getMore) {
					getMore = false;
					// Moves forward only after a non-empty page has been appended.
					++pageIndex;
					adapter.addDatas(dataTask.getResponse().getDataList());
					adapter.notifyDataSetChanged();
				} else {
					pageIndex = 1;
					adapter.setDataList(dataTask.getResponse().getDataList());
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			// Clearing the flag means the next pull-down result replaces the list instead of being
			// appended.
			getMore = false;
		}
	}

	@Override
	void onTaskCancel() {
	}
	
	private class DataTask extends GenericTask {
		ArticlesResponse response;
		
		public ArticlesResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			try {
				BAsePageRequest request = new BAsePageRequest();
				request.setPageIndex(param.getInt("pageIndex"));
				request.setPageSize(param.getInt("pageSize"));
				
				response = VolunteerApplication.getInstance().getMissionApi().getArticles(request);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// OK needs a non-null response with its success flag set. An exception leaves response
			// null, which gives FAILED.
			return response != null && response.isSuccess()?TaskResult.OK:TaskResult.FAILED;
		}
	}
}
