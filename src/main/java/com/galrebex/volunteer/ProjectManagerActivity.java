/*
 * Shows a paged, pull-to-refresh list of the current user's projects across states
 * "20,26,35,50,100,1000", always with method "1". onCreate builds the adapter and reads the user
 * id, and setupView wires the list and starts the first fetch when the adapter is empty. getData
 * runs one DataTask at a time. onTaskPostExecute replaces the list, appends a page or clears to
 * the empty view, depending on getMore and the page size returned. Row taps open
 * ProjectDetailsActivity. The adapter's attendance and recruit callbacks open CheckSearchActivity
 * and VolunteerActivity with the project's state.
 */
package com.galrebex.volunteer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.adapter.PmProjectsAdapter;
import com.galrebex.volunteer.api.message.mission.GetLeaderPersonalListRequest;
import com.galrebex.volunteer.api.message.mission.GetProjectsResponse;
import com.galrebex.volunteer.bean.ProjectBean;

public class ProjectManagerActivity extends BaseActivity {
    /**
     * The most recent fetch; it guards against overlapping requests and carries the response to
     * onTaskPostExecute.
     */
    DataTask dataTask;
    PmProjectsAdapter adapter;
    /**
     * This is the last page shown. Pull-down requests page 1 without changing it, and a non-empty
     * reload sets it back to 1.
     */
    int pageIndex = 1;
    int pageSize = 20;
    /**
     * Set by pull-up before the request, so a non-empty answer is appended instead of replacing
     * the list.
     */
    boolean getMore = false;
    String currentUserId;
    String missionState;
    PullToRefreshListView listview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setShowProgressDialog(false);

        // Created before setupView, which attaches it to the list and checks its count.
        adapter = new PmProjectsAdapter(this);
        adapter.setMissionOperationListener(new MissionOperationListener());

        // Sent with every request and passed on to each screen opened from here.
        currentUserId = getIntent().getStringExtra("currentUserId");

        this.setContentView(R.layout.activity_mymissions);

        setupView();
    }

    @SuppressLint("NewApi")
    private void setupView() {
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayUseLogoEnabled(false);
        this.getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        this.getSupportActionBar().setTitle("项目管理");

        listview = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        listview.setAdapter(adapter);
        listview.setMode(Mode.BOTH);
        listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Asks for page 1 without changing pageIndex; a non-empty answer then resets it to
                // 1.
                getData(1, pageSize);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getMore = true;
                // With two pages shown, pageIndex is 2, so this asks for page 3.
                getData(pageIndex + 1, pageSize);
            }
        });

        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Subtracts one to turn the list row position into an adapter index.
                ProjectBean mission = adapter.getItem(position - 1);

                Intent intent = new Intent(ProjectManagerActivity.this,
                        ProjectDetailsActivity.class);
                intent.putExtra("missionId", mission.getMission_id());
                // ProjectDetailsActivity reads "userId"; "currentUserId" is also sent under its
                // own key.
                intent.putExtra("userId", currentUserId);
                intent.putExtra("currentUserId", currentUserId);
                startActivity(intent);
            }

        });

        // Only fetches when the adapter holds no rows; pageIndex is still 1 here.
        if (adapter.getCount() == 0) {
            getData(pageIndex, pageSize);
        }
    }

    private void getData(int pageIndex, int pageSize) {
        if (dataTask == null
                || dataTask.getStatus() != AsyncTask.Status.RUNNING) {
            TaskParams taskParams = new TaskParams();
            taskParams.put("pageIndex", pageIndex);
            taskParams.put("pageSize", pageSize);

            dataTask = new DataTask();
            dataTask.setListener(taskListener);
            dataTask.execute(taskParams);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        this.finish();
        return true;
    }

    @Override
    TaskResult doTaskInBackground(TaskParams... params) {
        return null;
    }

    @Override
    void onTaskPreExecute() {
        // Shows the indicator at the start of every fetch, including the first one from setupView.
        if (listview != null)
            listview.setRefreshing(true);
    }

    @Override
    void onTaskPostExecute(GenericTask task, TaskResult result) {
        if (listview != null)
            listview.onRefreshComplete();
        if (result == TaskResult.OK) {
            // The response is non-null here because DataTask only returns OK with a successful
            // response.
            if (dataTask.getResponse().getDataList().size() == 0) {
                if (getMore) {
                    getMore = false;
                } else {
                    // An empty reload drops the old rows before showing the empty view. An empty
                    // pull-up keeps the rows and pageIndex.
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    listview.setEmptyView(getLayoutInflater().inflate(
                            R.layout.listview_empty_view, null));
                }
            } else {
                if (getMore) {
                    getMore = false;
                    // Counts a page only after its rows are appended, so an empty pull-up retries
                    // the same page next time.
                    pageIndex++;
                    adapter.addDataListAtFoot(dataTask.getResponse()
                            .getDataList());
                    adapter.notifyDataSetChanged();
                } else {
                    // A replace always counts as page 1.
                    pageIndex = 1;
                    adapter.setDataList(dataTask.getResponse().getDataList());
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            // A failed pull-up leaves no append pending, so the next reload replaces the list.
            getMore = false;
        }
    }

    @Override
    void onTaskCancel() {
    }

    private class DataTask extends GenericTask {
        GetProjectsResponse response;

        public GetProjectsResponse getResponse() {
            return response;
        }

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            TaskParams param = params[0];
            try {
                GetLeaderPersonalListRequest request = new GetLeaderPersonalListRequest();
                request.setCurrentUserId(currentUserId);
                // Asks for six states at once. The details screen has no label for "26", so it
                // leaves that status text unchanged.
                request.setMissionState("20,26,35,50,100,1000");
                request.setMethod("1");
                request.setToken(VolunteerApplication.getInstance().getToken());
                request.setPageIndex(param.getInt("pageIndex"));
                request.setPageSize(param.getInt("pageSize"));
                response = VolunteerApplication.getInstance().getMissionApi()
                        .getLeaderPersonalList(request);
            } catch (Exception ex) {
                // An exception leaves response null for this task, which makes the result FAILED.
                ex.printStackTrace();
            }
            return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
        }
    }

    class MissionOperationListener implements PmProjectsAdapter.IMissionOperationListener {

        @Override
        public void onKaoqinClick(int position) {
            // The adapter position is used as it is, without the row-click offset.
            ProjectBean missionBean = adapter.getItem(position);
            Intent intent = new Intent(ProjectManagerActivity.this, CheckSearchActivity.class);
            intent.putExtra("missionId", missionBean.getMission_id());
            intent.putExtra("userId", currentUserId);
            intent.putExtra("currentUserId", currentUserId);
            // The project's state id goes along so the attendance screen gets it under
            // "missionState".
            intent.putExtra("missionState", missionBean.getStateId());
            startActivity(intent);
        }

        @Override
        public void onZhaomuClick(int position) {
            ProjectBean missionBean = adapter.getItem(position);
            Intent intent = new Intent(ProjectManagerActivity.this, VolunteerActivity.class);
            // VolunteerActivity gets the id under "mission_id", together with the user and the
            // project state.
            intent.putExtra("mission_id", missionBean.getMission_id());
            intent.putExtra("currentUserId", currentUserId);
            intent.putExtra("missionState", missionBean.getStateId());
            startActivity(intent);
        }
    }

}
