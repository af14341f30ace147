/*
 * Lets the user pick one of their projects from a list and hands it back to the screen that
 * launched this one. onCreate reads the user id and selection from the launching intent, binds an
 * adapter whose item click returns the chosen project's id, name and coordinates, and starts the
 * first page load. getMyProjectDatas packs paging parameters and runs a GetMyProjectsTask, whose
 * background step calls the mission API. onTaskPostExecute then reads the task's stored response
 * and either appends rows or shows a toast.
 */
package com.galrebex.volunteer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrebex.http_library.HttpException;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.adapter.GetMyprojectsAdapter;
import com.galrebex.volunteer.api.message.mission.GetProjectRequest;
import com.galrebex.volunteer.api.message.mission.GetProjectsResponse;
import com.galrebex.volunteer.bean.ProjectBean;

public class GetMyProjectsActivity extends BaseActivity {

    private ListView myProjectList;
    private String currentUserId;
    private String missionState;

    private GetMyProjectsTask getMyProjectsTask;
    private GetMyprojectsAdapter adapter;

    /**
     * Page number sent as page_index. The first load asks for page 1, and PAGE_SIZE is sent
     * alongside it as page_size.
     */
    private int pageIndex = 1;
    private static final int PAGE_SIZE = 10;
    /**
     * Read by the task's background step straight from this field, not through TaskParams.
     */
    private String selection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("选择项目");
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        setContentView(R.layout.activity_mymissions);

        currentUserId = getIntent().getStringExtra("currentUserId");
        missionState = getIntent().getStringExtra("missionState");
        selection = getIntent().getStringExtra("selection");

        adapter = new GetMyprojectsAdapter(this);
        adapter.setOnitemClickListener(new GetMyprojectsAdapter.OnitemClickListener() {

            @Override
            public void onItemClick(ProjectBean bean) {
                // The caller reads these four extras from the RESULT_OK intent, and finish()
                // closes the picker right after.
                Intent data = new Intent();
                data.putExtra("mission_id", bean.getMission_id());
                data.putExtra("mission_name", bean.getSubject());
                data.putExtra("longitude", bean.getLongitude());
                data.putExtra("latitude", bean.getLatitude());
                setResult(RESULT_OK, data);
                finish();
            }
        });

        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        // Pull gestures are switched off, so the list shows only what getMyProjectDatas loads into
        // the wrapped ListView.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        myProjectList = pullToRefreshListView.getRefreshableView();
        myProjectList.setAdapter(adapter);

        getMyProjectDatas(pageIndex, PAGE_SIZE);
    }

    private void getMyProjectDatas(int pageIndex, int pageSize) {
        if (getMyProjectsTask != null) {
            if (getMyProjectsTask.getStatus() == AsyncTask.Status.RUNNING) {
                getMyProjectsTask.setCancelable(true);
            }
        }
        TaskParams params = new TaskParams();
        params.put("page_index", pageIndex);
        params.put("page_size", pageSize);
        params.put("currentUserId", currentUserId);
        // The state filter sent is the fixed comma-joined string "35,50".
        params.put("missionState", 35 + "," + 50);
        // A fresh task is built for every load because an AsyncTask instance can execute only
        // once.
        getMyProjectsTask = new GetMyProjectsTask();
        getMyProjectsTask.setCancelable(true);
        getMyProjectsTask.setListener(taskListener);
        getMyProjectsTask.execute(params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    @Override
    protected void onStop() {
        if (getMyProjectsTask != null) {
            if (getMyProjectsTask.getStatus() == AsyncTask.Status.RUNNING) {
                getMyProjectsTask.setCancelable(true);
            }
        }
        super.onStop();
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
        // Success needs both the task result OK and the response's own success flag. Rows go
        // through addDatas, so each loaded page is appended to what the adapter already holds.
        if (result == TaskResult.OK && getMyProjectsTask.getResponse().isSuccess()) {
            if (getMyProjectsTask.getResponse().getDataList().size() > 0) {
                adapter.addDatas(getMyProjectsTask.getResponse().getDataList());
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "没有相关的项目数据", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Falls back to a generic network-error text when the response carries no message.
            Toast.makeText(this, getMyProjectsTask.getResponse().getMsg() != null
                    ? getMyProjectsTask.getResponse().getMsg() : "网络错误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    void onTaskCancel() {

    }

    /**
     * Keeps the last response in a field so onTaskPostExecute can read it after the background
     * step finishes.
     */
    private class GetMyProjectsTask extends GenericTask {
        GetProjectsResponse response;

        public GetProjectsResponse getResponse() {
            return response;
        }

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            TaskParams param = params[0];
            GetProjectRequest request = new GetProjectRequest();
            try {
                // The token comes from the application singleton. The page values are read back
                // under the same keys that getMyProjectDatas put them in.
                request.setToken(VolunteerApplication.getInstance().getToken());
                request.setCurrentUserId(param.getString("currentUserId"));
                request.setMissionState(param.getString("missionState"));
                request.setSelection(selection);
                request.setPageIndex(param.getInt("page_index"));
                request.setPageSize(param.getInt("page_size"));
                response = VolunteerApplication.getInstance().getMissionApi().getProjects(request);
            } catch (HttpException e) {
                e.printStackTrace();
            }

            // An HttpException is printed and swallowed, which leaves response null, and that maps
            // to FAILED here.
            return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
        }
    }
}
