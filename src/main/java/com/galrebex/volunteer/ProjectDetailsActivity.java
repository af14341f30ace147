/*
 * Shows one mission's details, found by the "missionId" extra. A logged-in user can join it or
 * cancel the signup, and can open the shift plans. DataTask loads the details for missionId and
 * currentUserId, and fillData copies them into the views and sets the join button. The join button
 * sends a JoinTask whose flag comes from the loaded isJoined value. Both tasks share
 * onTaskPreExecute and onTaskPostExecute, which tell them apart by type. A successful join shows
 * the server message and reloads the details, so the button label and visibility follow the new
 * state.
 */
package com.galrebex.volunteer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.api.message.BaseMsgResponse;
import com.galrebex.volunteer.api.message.mission.ApplyMissionRequest;
import com.galrebex.volunteer.api.message.mission.MissionDetailsResponse;
import com.galrebex.volunteer.bean.MissionBean;

public class ProjectDetailsActivity extends BaseActivity {
    /**
     * Holds the last details load; fillData and the join button read its response.
     */
    DataTask dataTask;
    /**
     * The pending or last join request; its status stops a second join from starting while one
     * runs.
     */
    JoinTask joinTask;
    Button button_join;
    PullToRefreshScrollView mPullRefreshScrollView;
    String missionId;
    String currentUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passed as it is to getMission and to the join request.
        missionId = getIntent().getStringExtra("missionId");

        // An empty or missing user id means not logged in. goLogin checks this before the join
        // action; the flights button then opens the visitor's shift plans.
        currentUserId = getIntent().getStringExtra("userId");

        this.setShowProgressDialog(false);

        this.setContentView(R.layout.activity_project_details);

        // The views must exist before getData, because onTaskPreExecute uses the scroll view.
        setupView();

        getData();
    }

    @SuppressLint("NewApi")
    private void setupView() {
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshScrollView
                .setOnRefreshListener(new OnRefreshListener<ScrollView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // Pull-down reloads the details; getData ignores it while a load is
                        // running.
                        getData();
                    }
                });

        this.getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        this.getSupportActionBar().setTitle("活动详情");

        Button button_project_flight = (Button) findViewById(R.id.button_project_flight);
        button_project_flight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A guest sees the visitor's shift plans.
                Intent intent = new Intent(ProjectDetailsActivity.this,
                        TextUtils.isEmpty(currentUserId) ? FlightsVistorActivity.class : FlightsActivity.class);
                intent.putExtra("missionId", missionId);
                // Sends the raw extra, which is the same value as currentUserId because that field
                // is only set in onCreate.
                intent.putExtra("userId",
                        ProjectDetailsActivity.this.getIntent()
                                .getStringExtra("userId"));
                startActivity(intent);
            }
        });

        button_join = (Button) findViewById(R.id.button_join);
        button_join.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With no user, goLogin has already opened login and finished this screen.
                if (goLogin()) {
                    return;
                }
                if (joinTask == null
                        || joinTask.getStatus() != AsyncTask.Status.RUNNING) {
                    // While the details are still loading or after a failed load, a click does
                    // nothing.
                    if (dataTask.getMissionDetailsResponse() == null
                            || !dataTask.getMissionDetailsResponse()
                            .isSuccess()) {
                        return;
                    }
                    MissionBean bean = dataTask.getMissionDetailsResponse()
                            .getDataList();

                    TaskParams taskParams = new TaskParams();
                    // Sends "1" when the button reads as a cancel (already joined), and "0"
                    // otherwise.
                    if (bean.getIsJoined() == 1) {
                        taskParams.put("flag", "1");
                    } else {
                        taskParams.put("flag", "0");
                    }

                    joinTask = new JoinTask();
                    joinTask.setListener(taskListener);
                    joinTask.execute(taskParams);
                }
            }
        });
    }

    private boolean goLogin() {
        if (TextUtils.isEmpty(currentUserId)) {
            Intent intent = new Intent(ProjectDetailsActivity.this,
                    LoginActivity.class);
            // The new-task flag starts login from this activity; finish then closes the details so
            // the caller can stop.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            ProjectDetailsActivity.this.finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        this.finish();
        return true;
    }

    private void fillData() {
        // Only called after DataTask returned OK, so the response and its bean are present.
        MissionBean mission = dataTask.getMissionDetailsResponse()
                .getDataList();

        this.getSupportActionBar().setTitle(mission.getSubject());

        TextView textView_summary = (TextView) findViewById(R.id.textView_summary);
        textView_summary.setText(mission.getSummary());

        TextView textView_content = (TextView) findViewById(R.id.textView_content);
        textView_content.setText(mission.getDetailInfo());

        TextView textView_applyDeadlineString = (TextView) findViewById(R.id.textView_applyDeadlineString);
        // A null or empty deadline is shown as "无限制" instead of a blank.
        if (TextUtils.isEmpty(mission.getApplyDeadlineString())) {
            textView_applyDeadlineString.setText("无限制");
        } else {
            textView_applyDeadlineString.setText(mission
                    .getApplyDeadlineString());
        }

        // A missing state or one not listed below leaves the view's existing text unchanged.
        TextView textView_isAllowJoin = (TextView) findViewById(R.id.textView_isAllowJoin);
        // 当前活动状态，20：待审批、35：审批通过、50：正在进行、100：已完成、1000：已结束
        if ("35".equalsIgnoreCase(mission.getState())) {
            textView_isAllowJoin.setText("审批通过");
        } else if ("50".equalsIgnoreCase(mission.getState())) {
            textView_isAllowJoin.setText("正在进行");
        } else if ("100".equalsIgnoreCase(mission.getState())) {
            textView_isAllowJoin.setText("已完成");
        } else if ("1000".equalsIgnoreCase(mission.getState())) {
            textView_isAllowJoin.setText("已结束");
        } else if ("20".equalsIgnoreCase(mission.getState())) {
            textView_isAllowJoin.setText("待审批");
        }

        TextView textView_venue = (TextView) findViewById(R.id.textView_venue);
        textView_venue.setText(mission.getVenue());

        TextView textView_venueAddress = (TextView) findViewById(R.id.textView_venueAddress);
        textView_venueAddress.setText(mission.getVenueAddress());

        TextView textView_contact = (TextView) findViewById(R.id.textView_contact);
        textView_contact.setText(mission.getContactName());

        TextView textView_contactPhone = (TextView) findViewById(R.id.textView_contactPhone);
        textView_contactPhone.setText(mission.getContactPhone());

        TextView textView_districtName = (TextView) findViewById(R.id.textView_districtName);
        textView_districtName.setText(mission.getDistrictName());

        TextView textView_project_date = (TextView) findViewById(R.id.textView_project_date);
        // With start S and end E the text reads "S到E"; a null part prints as "null".
        textView_project_date.setText(String.format("%s到%s",
                mission.getStartDateString(), mission.getEndDateString()));


        // The label uses the same isJoined value that the click handler turns into the join flag.
        if (mission.getIsJoined() == 1) {
            button_join.setText("取消报名");
        } else {
            button_join.setText("报名");
        }

        // States "100", "1000" and "1003" hide the button. No code here makes it visible again, so
        // it stays hidden after later reloads.
        if (mission.getState() != null) {
            if (mission.getState().equalsIgnoreCase("100")
                    || mission.getState().equalsIgnoreCase("1000")
                    || mission.getState().equalsIgnoreCase("1003")) {
                button_join.setVisibility(View.GONE);
            }
        }
    }

    private void getData() {
        if (dataTask == null
                || dataTask.getStatus() != AsyncTask.Status.RUNNING) {

            dataTask = new DataTask();
            dataTask.setListener(taskListener);
            // Runs with no params; DataTask's background method does not read any.
            dataTask.execute();
        }
    }

    private class DataTask extends GenericTask {
        MissionDetailsResponse response;

        public MissionDetailsResponse getMissionDetailsResponse() {
            return response;
        }

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            try {
                response = VolunteerApplication.getInstance().getMissionApi()
                        .getMission(missionId, currentUserId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // A thrown exception or an unsuccessful response gives FAILED, and onTaskPostExecute
            // then leaves the views as they were.
            return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
        }
    }

    class JoinTask extends GenericTask {
        BaseMsgResponse response;

        public BaseMsgResponse getResponse() {
            return response;
        }

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            // The single params object built by the join click handler, holding "flag".
            TaskParams param = params[0];
            try {
                ApplyMissionRequest request = new ApplyMissionRequest();
                request.setCurrentUserId(currentUserId);
                request.setMissionId(missionId);
                request.setFlag(param.getString("flag"));
                request.setToken(VolunteerApplication.getInstance().getToken());
                response = VolunteerApplication.getInstance().getMissionApi()
                        .applyMission(request);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    TaskResult doTaskInBackground(TaskParams... params) {
        return null;
    }

    @Override
    void onTaskPreExecute() {
        // Shows the indicator for both detail loads and join requests.
        mPullRefreshScrollView.setRefreshing(true);
    }

    @Override
    void onTaskPostExecute(GenericTask task, TaskResult result) {
        // Stops the indicator for whichever task finished.
        mPullRefreshScrollView.onRefreshComplete();
        if ((task instanceof DataTask) && result == TaskResult.OK) {
            fillData();
        }

        if (task instanceof JoinTask) {
            // The server message is shown whether the join worked or not; if the call threw, there
            // is no response and no toast.
            if (joinTask.getResponse() != null) {
                Toast.makeText(this, joinTask.getResponse().getMsg(),
                        Toast.LENGTH_SHORT).show();
            }
            if (result == TaskResult.OK) {
                // After a successful join, the details reload so the button label and hidden state
                // match the server.
                mPullRefreshScrollView.setRefreshing();
                getData();
            }

        }
    }

    @Override
    void onTaskCancel() {
    }
}
