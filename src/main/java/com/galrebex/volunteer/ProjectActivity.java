/*
 * Shows a paged, pull-to-refresh list of the projects returned for one user, with the user id and
 * a method value taken from the launching intent and the mission state fixed at "50". onCreate
 * builds the adapter, wires the list in setupView and asks for page 1. getData starts a DataTask
 * only when none is running; the task does the request in the background and its outcome is
 * handled in onTaskPostExecute, where getMore decides whether the page replaces the list or is
 * appended. Row taps open ProjectDetailsActivity, and the adapter's recruit callback opens
 * VolunteerActivity.
 */
package com.galrebex.volunteer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.adapter.ProjectsAdapter;
import com.galrebex.volunteer.api.message.mission.GetLeaderPersonalListRequest;
import com.galrebex.volunteer.api.message.mission.GetProjectsResponse;
import com.galrebex.volunteer.bean.ProjectBean;

public class ProjectActivity extends BaseActivity {
    /**
     * The most recent fetch. getData reads its status so fetches never overlap, and
     * onTaskPostExecute reads its response.
     */
    DataTask dataTask;
    ProjectsAdapter adapter;
    PullToRefreshListView listview;
    /**
     * This is the last page shown. It starts at 1, pull-down asks for page 1, and a non-empty
     * reload sets it back to 1.
     */
    int pageIndex = 1;
    final int pageSize = 20;
    /**
     * Set by pull-up so onTaskPostExecute appends the page instead of replacing the list. Every
     * result clears it.
     */
    boolean getMore = false;
    String userId;
    String method;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setShowProgressDialog(false);

        this.setContentView(R.layout.activity_mymissions);

        userId = getIntent().getStringExtra("currentUserId");

        method = getIntent().getStringExtra("method");
        // If the "method" extra is missing or empty, it falls back to "1", which DataTask sends as
        // the request method.
        if (TextUtils.isEmpty(method)) {
            method = "1";
        }

        adapter = new ProjectsAdapter(ProjectActivity.this);
        // Adapter buttons report back through MissionOperationListener, which turns a position
        // into a screen launch.
        adapter.setMissionOperationListener(new MissionOperationListener());
        setupView();
        getData(pageIndex, pageSize);
    }

    @SuppressLint("NewApi")
    private void setupView() {
        this.getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        this.getSupportActionBar().setTitle("项目管理");

        listview = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        listview.setAdapter(adapter);
        // BOTH turns on pull-down for reload and pull-up for the next page.
        listview.setMode(Mode.BOTH);
        listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down leaves getMore false, so a non-empty answer replaces the list and
                // resets pageIndex to 1.
                getData(1, pageSize);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The flag is set before getData; with pages 1 and 2 shown, pageIndex is 2 and
                // pull-up asks for page 3.
                getMore = true;
                getData(pageIndex + 1, pageSize);
            }
        });

        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Subtracts one to turn the list row position into an adapter index, so the first
                // project arrives as position 1.
                ProjectBean missionBean = adapter.getItem(position - 1);
                Intent intent = new Intent(ProjectActivity.this, ProjectDetailsActivity.class);
                // ProjectDetailsActivity reads "missionId" and "userId"; an empty userId makes it
                // act as a guest.
                intent.putExtra("missionId", missionBean.getMission_id());
                intent.putExtra("userId", userId);
                ProjectActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including home-as-up, closes the screen.
        this.finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getData(int pageIndex, int pageSize) {
        // A request made while a fetch is still running is dropped, not queued.
        if (dataTask == null
                || dataTask.getStatus() != AsyncTask.Status.RUNNING) {
            TaskParams taskParams = new TaskParams();
            // DataTask reads these two keys back with getInt to fill the request.
            taskParams.put("pageIndex", pageIndex);
            taskParams.put("pageSize", pageSize);

            dataTask = new DataTask();
            dataTask.setListener(taskListener);
            dataTask.execute(taskParams);
        }
    }

    /**
     * Runs one list request and keeps the response for onTaskPostExecute.
     */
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
                request.setCurrentUserId(userId);
                // Only projects in state "50" are asked for; the details screen labels this state
                // as in progress.
                request.setMissionState("50");
                request.setMethod(method);
                request.setToken(VolunteerApplication.getInstance().getToken());
                request.setPageIndex(param.getInt("pageIndex"));
                request.setPageSize(param.getInt("pageSize"));
                response = VolunteerApplication.getInstance().getMissionApi()
                        .getLeaderPersonalList(request);
            } catch (Exception ex) {
                // An exception leaves response null for this new task, so the result below becomes
                // FAILED.
                ex.printStackTrace();
            }
            return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
        }
    }

    @Override
    TaskResult doTaskInBackground(TaskParams... params) {
        // This screen's background work runs in DataTask._doInBackground.
        return null;
    }

    @Override
    void onTaskPreExecute() {
    }

    @Override
    void onTaskPostExecute(GenericTask task, TaskResult result) {
        // Stops the refresh indicator on success and on failure.
        listview.onRefreshComplete();
        if (result == TaskResult.OK) {
            // OK is only returned with a non-null, successful response, so getResponse is safe
            // here.
            if (dataTask.getResponse().getDataList().size() == 0) {
                // An empty pull-up page keeps the current rows and pageIndex. An empty reload
                // shows the empty view and leaves the adapter's rows unchanged.
                if (getMore) {
                    getMore = false;
                } else {
                    listview.setEmptyView(getLayoutInflater().inflate(
                            R.layout.listview_empty_view, null));
                }
                Toast.makeText(ProjectActivity.this, "没有项目数据",
                        Toast.LENGTH_SHORT).show();
            } else {
                if (getMore) {
                    getMore = false;
                    // pageIndex only grows after a non-empty page is appended, so an empty pull-up
                    // asks for the same page again next time.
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
            // Failure clears a pending append so the next pull-down replaces the list.
            getMore = false;
        }
    }

    @Override
    void onTaskCancel() {
    }


    class MissionOperationListener implements ProjectsAdapter.IMissionOperationListener {

        @Override
        public void onZhaomuClick(int position) {
            // The adapter position is used as it is, without the row-click offset.
            ProjectBean missionBean = adapter.getItem(position);
            Intent intent = new Intent(ProjectActivity.this, VolunteerActivity.class);
            // VolunteerActivity gets the id under "mission_id", not "missionId".
            intent.putExtra("mission_id", missionBean.getMission_id());
            intent.putExtra("currentUserId", userId);
            startActivity(intent);
        }

        @Override
        public void onKaoqinClick(int position) {
        }
    }

}
