/*
 * Lets the user pick a district or unit from a pull-to-refresh list and returns the choice as a
 * DistrictBean under the "district" extra. When the districtId extra is "0", the list holds one
 * fixed root entry built locally. Otherwise a DataTask loads a page of that district's children
 * from the mission API. Tapping an entry with children opens another instance of this activity for
 * it. A result from that child is passed straight back, so a choice made at any depth closes every
 * level above it.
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
import com.galrebex.volunteer.adapter.DistrictAdapter;
import com.galrebex.volunteer.api.message.mission.GetDistrictRequest;
import com.galrebex.volunteer.api.message.mission.GetDistrictsResponse;
import com.galrebex.volunteer.bean.DistrictBean;

public class DistrictsActivity extends BaseActivity {
	PullToRefreshListView listview;
	DistrictAdapter adapter;
	String districtId;
	/**
	 * Defaults to true and is handed to the adapter; child levels opened from here always use the
	 * default.
	 */
	boolean topOneSelect;
	final int pageSize = 20;
	int pageIndex = 1;
	boolean getMore = false;
	DataTask dataTask;
	int level = -1;
	final int REQUEST_CODE_DISTRICT = 2;
	/**
	 * Defaults to 1; 0 turns off unit selection in the adapter.
	 */
	int isorg = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowProgressDialog(false);
		setContentView(R.layout.activity_mymissions);

		// The extra is required, because getData calls equalsIgnoreCase on it.
		districtId = getIntent().getStringExtra("districtId");
		adapter = new DistrictAdapter(this);
		topOneSelect = getIntent().getBooleanExtra("topOneSelect", true);
		isorg = getIntent().getIntExtra("isorg", 1);
		adapter.setTopOneSelect(topOneSelect);
		if (isorg == 0) {
			adapter.setOrgSelected(false);
		}
		setupView();
		getData();
	}

	private void getData() {
		// Both branches start from an empty list, so a remote level stays empty until its task
		// returns.
		adapter.clear();
		if (districtId.equalsIgnoreCase("0")) {
			// The root entry needs no network call; it reports children so it can be opened, and
			// its isOrg of "0" keeps it from being confirmed.
			DistrictBean bean = new DistrictBean();
			bean.setDistrictId("b0dc9771d14211e18718000aebf5352e");
			bean.setDistrictName("广东省");
			bean.setDistrictLevel("0");
			bean.setHaveChild(1);
			bean.setIsOrg("0");
			adapter.addData(bean);
		} else {
			// Uses the field pageIndex, which is still 1 when onCreate calls this.
			getData(pageIndex, pageSize);
		}
	}

	@SuppressLint("NewApi")
	private void setupView() {
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		listview = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		listview.setAdapter(adapter);
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.getRefreshableView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pulling down on the root rebuilds the local entry; on other levels it asks again
				// for page 1.
				if (districtId.equalsIgnoreCase("0")) {
					getData();
				} else {
					getData(1, pageSize);
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Marks the request as a load of the next page, for example page 2 when pageIndex
				// is 1.
				getMore = true;
				getData(pageIndex + 1, pageSize);
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header occupies the first list position
				DistrictBean item = adapter.getItem(position - 1);
				// Leaf entries open nothing here; they can only be returned through the OK item.
				if (item.getHaveChild() == 1) {
					Intent intent = new Intent(DistrictsActivity.this,
							DistrictsActivity.class);
					intent.putExtra("districtId", item.getDistrictId());
					intent.putExtra("title", item.getDistrictName());
					// The child gets only an id and a title, so its topOneSelect and isorg fall
					// back to true and 1.
					startActivityForResult(intent, REQUEST_CODE_DISTRICT);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled child, or any other request code, leaves this level open.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_DISTRICT) {
				DistrictBean bean = (DistrictBean) data
						.getSerializableExtra("district");
				Intent intent = new Intent();
				intent.putExtra("district", bean);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The title "OK" is matched again in onOptionsItemSelected, so the two strings must stay
		// equal.
		menu.add("OK").setIcon(R.drawable.complete)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().toString().equalsIgnoreCase("OK")) {
			doSelect();
		} else {
			// Any other item, home-up included, closes without setting a result.
			finish();
		}
		return true;
	}

	private void doSelect() {
		// -1 means nothing is selected, and then nothing happens.
		if (-1 != adapter.getSelectedPosition()) {
			DistrictBean bean = adapter.getItem(adapter.getSelectedPosition());
			// For example, the fixed root entry has isOrg "0", so it shows a toast and the user
			// must open it and pick a unit below it.
			if (bean.getIsOrg().equalsIgnoreCase("0")) {
				Toast.makeText(this, "不能选择该单位", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("district", bean);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (dataTask != null&&dataTask.getStatus() == AsyncTask.Status.RUNNING) {
			dataTask.cancel(true);
		}

		super.onDestroy();
	}

	private void getData(int pageIndex, int pageSize) {
		// Only one request runs at a time; a refresh made while one is running is dropped.
		if (dataTask == null || dataTask.getStatus() != AsyncTask.Status.RUNNING) {
			TaskParams params = new TaskParams();
			params.put("pageIndex", pageIndex);
			params.put("pageSize", pageSize);
			dataTask = new DataTask();
			dataTask.setCancelable(true);
			dataTask.setListener(taskListener);
			dataTask.execute(new TaskParams[] { params });
		}
	}

	@Override
	void onTaskCancel() {
	}

	@Override
	TaskResult doTaskInBackground(TaskParams... params) {
		return null;
	}

	@Override
	void onTaskPreExecute() {
		// Shows the list's refreshing state for the request that is starting.
		listview.setRefreshing(false);
	}

	@Override
	void onTaskPostExecute(GenericTask task, TaskResult result) {
		// The refresh indicator is stopped whatever the result, including a failure.
		listview.onRefreshComplete();
		if (result == TaskResult.OK) {
			// An empty page leaves the current rows in place, shows a toast and clears the
			// next-page flag.
			if (dataTask.getResponse().getDataList().size() == 0) {
				if (getMore) {
					getMore = false;
				}
				Toast.makeText(DistrictsActivity.this, "没有区域数据",
						Toast.LENGTH_SHORT).show();
			} else {
				pageIndex = 1;
				// The list is replaced with the returned page rather than appended to.
				adapter.setDataList(dataTask.getResponse().getDataList());
				adapter.notifyDataSetChanged();
			}
		}
	}

	private class DataTask extends GenericTask {
		GetDistrictsResponse response;

		public GetDistrictsResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// getData always passes exactly one TaskParams holding pageIndex and pageSize.
			TaskParams param = params[0];
			try {
				GetDistrictRequest request = new GetDistrictRequest();
				request.setDistrictId(districtId);
				request.setPageIndex(param.getInt("pageIndex"));
				request.setPageSize(param.getInt("pageSize"));
				response = VolunteerApplication.getInstance().getMissionApi()
						.getDistrict(request);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// If the API call threw, response is still null and the task reports FAILED.
			return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}

	}
}
