/*
 * Sign-in screen for the app. onCreate only builds the saved-account adapter. The views are wired
 * the first time the window gains focus, when setupView, initDialog and autoLogin run once under
 * init_flag. A manual or automatic login starts a LoginTask that logs in and then fetches the
 * user's info and portrait. On success, onTaskPostExecute stores the credentials, auto-login flag
 * and token, and goMain opens the home screen that matches the user's purview.
 */
package com.galrebex.volunteer;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.orm.androrm.QuerySet;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.utils.SystemUtils;
import com.galrebex.volunteer.adapter.UserAcctountAdapter;
import com.galrebex.volunteer.api.message.BaseDataResponse;
import com.galrebex.volunteer.api.message.user.LoginRequest;
import com.galrebex.volunteer.api.message.user.LoginResponse;
import com.galrebex.volunteer.api.message.user.UserInfoRequest;
import com.galrebex.volunteer.api.user.UserInfoResponse;
import com.galrebex.volunteer.bean.UserBean;
import com.galrebex.volunteer.model.UserAccountModel;

public class LoginActivity extends BaseActivity {

    CheckBox checkBox_savepwd;
    CheckBox checkBox_auto_login;
    EditText editText_account;
    EditText editText_password;

    private LoginTask loginTask;
    UserBean userbean;
    private Button button_show_dlg;

    UserAcctountAdapter userAccountAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        userAccountAdapter = new UserAcctountAdapter(this);
        // Deletes the account from local storage first, then from the adapter. When the last one
        // goes, the dropdown button is hidden.
        userAccountAdapter.setDeleteUserAccountListener(new UserAcctountAdapter.DeleteUserAccountListener() {
            @Override
            public void onCallback(int position) {
                UserAccountModel userAccountModel = userAccountAdapter.getItem(position);
                userAccountModel.delete(LoginActivity.this);
                userAccountAdapter.delete(position);
                userAccountAdapter.notifyDataSetChanged();
                if (userAccountAdapter.getCount() == 0) {
                    button_show_dlg.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Debug log of the adapter's count, taken before loadAccountData has run.
        Log.d("TAG", userAccountAdapter.getCount() + "");
    }

    private void setupView() {

        editText_account = (EditText) findViewById(R.id.editText_account);
        // Prefills both fields with the account and password stored on the application object.
        editText_account.setText(VolunteerApplication.getInstance().getAccount());
        editText_password = (EditText) findViewById(R.id.editText_password);
        editText_password.setText(VolunteerApplication.getInstance().getPassword());
        checkBox_savepwd = (CheckBox) findViewById(R.id.checkBox_savepwd);
        checkBox_auto_login = (CheckBox) findViewById(R.id.checkBox_auto_login);

        TextView tourist = (TextView) findViewById(R.id.tourist);
        tourist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        findPswTextView = (TextView) findViewById(R.id.find_password);
        findPswTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, CheckAccountActivity.class);
                startActivity(intent);
            }
        });

        Button button_login = (Button) findViewById(R.id.button_login);
        button_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(editText_account.getText().toString())) {
                    Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(editText_password.getText().toString())) {
                    Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Ignores taps while a login is still running, so only one login request is in
                // flight at a time.
                if (loginTask != null) {
                    if (loginTask.getStatus() == AsyncTask.Status.RUNNING)
                        return;
                }

                TaskParams params = new TaskParams();
                // The device IMEI is sent as the machine code.
                params.put("machineCode", SystemUtils.getIMEI(LoginActivity.this));
                params.put("loginName", editText_account.getText().toString());
                params.put("userPwd", editText_password.getText().toString());

                loginTask = new LoginTask();
                loginTask.setListener(taskListener);
                loginTask.execute(params);
            }
        });

        Button button_register = (Button) findViewById(R.id.button_register);
        button_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        // Checking auto-login also checks save-password, so a successful login stores the
        // credentials that autoLogin later reads.
        checkBox_auto_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkBox_savepwd.setChecked(true);
                }
            }
        });
        // Auto-login is forced on and both boxes are hidden. Through the listener above,
        // save-password becomes checked too, so every successful login saves the account and
        // enables auto-login.
        checkBox_auto_login.setChecked(true);
        checkBox_auto_login.setVisibility(View.GONE);
        checkBox_savepwd.setVisibility(View.GONE);
        button_show_dlg = (Button) findViewById(R.id.button_show_dlg);
        button_show_dlg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDialog builds the popup only when none exists. It can still be null
                // afterwards when there are no saved accounts, hence the check.
                showDialog();
                if (userAccountWindow != null) {
                    userAccountWindow.showAsDropDown(findViewById(R.id.layout_account));
                }

            }
        });
        // Read here because this runs from onWindowFocusChanged, after layout, so the width is
        // measured. initDialog uses it as the popup width right after setupView returns.
        pwidth = findViewById(R.id.layout_account).getWidth();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // init_flag is set inside the body, so it runs at most once; later focus changes skip it.
        while (!init_flag) {
            setupView();
            initDialog();
            init_flag = true;
            autoLogin();
        }
    }

    PopupWindow userAccountWindow;
    boolean init_flag;
    private TextView findPswTextView;

    int pwidth;

    /**
     * Loads saved accounts, then either hides the dropdown button when there are none or builds a
     * focusable popup that lists them.
     */
    private void initDialog() {
        loadAccountData();
        if (userAccountAdapter.getCount() == 0) {
            button_show_dlg.setVisibility(View.INVISIBLE);
        } else {

            View view = getLayoutInflater().inflate(R.layout.user_account_list, null);
            ListView listView = (ListView) view.findViewById(R.id.listView_account);
            listView.setAdapter(userAccountAdapter);
            userAccountWindow = new PopupWindow(view, pwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            userAccountWindow.setOutsideTouchable(true);
            // The popup is given a background drawable so touches outside it can dismiss it.
            userAccountWindow.setBackgroundDrawable(new BitmapDrawable());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    UserAccountModel userAccountModel = userAccountAdapter.getItem(arg2);
                    editText_account.setText(userAccountModel.getUserId());
                    editText_password.setText(userAccountModel.getUserPassword());
                    // After a pick the popup is dropped, so the next press of the dropdown button
                    // rebuilds it through showDialog.
                    userAccountWindow.dismiss();
                    userAccountWindow = null;
                }
            });
        }
    }

    private void showDialog() {
        if (userAccountWindow == null) {
            initDialog();
        }
    }

    private void loadAccountData() {
        // Queries the database only when the adapter is empty, so rebuilding the popup reuses the
        // current list.
        if (userAccountAdapter.getCount() <= 0) {
            QuerySet<UserAccountModel> userAccountModels = UserAccountModel.objects(this, UserAccountModel.class).all();
            userAccountAdapter.setDataList(userAccountModels.toList());

        }
    }

    private void autoLogin() {
        // Uses the stored credentials rather than the field text, with the same guard against a
        // login already running.
        if (VolunteerApplication.getInstance().isAutoLogin()) {
            if (loginTask != null) {
                if (loginTask.getStatus() == AsyncTask.Status.RUNNING)
                    return;
            }

            TaskParams params = new TaskParams();
            params.put("machineCode", SystemUtils.getIMEI(LoginActivity.this));
            params.put("loginName", VolunteerApplication.getInstance().getAccount());
            params.put("userPwd", VolunteerApplication.getInstance().getPassword());
            loginTask = new LoginTask();
            loginTask.setCancelable(true);
            loginTask.setListener(taskListener);
            loginTask.execute(params);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a running login and dismisses a visible popup before teardown.
        if (loginTask != null && loginTask.getStatus() == AsyncTask.Status.RUNNING) {
            loginTask.cancel(true);
        }
        if (userAccountWindow != null) {
            if (userAccountWindow.isShowing()) {
                userAccountWindow.dismiss();
                userAccountWindow = null;
            }
        }
        super.onDestroy();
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
        // OK reflects only the login response; userbean may still be null if the info request
        // failed.
        if (result == TaskResult.OK) {

            if (checkBox_savepwd.isChecked() || checkBox_auto_login.isChecked()) {
                // 保存密码
                VolunteerApplication.getInstance().saveAccountInfo(editText_account.getText().toString(),
                        editText_password.getText().toString());
            }
            if (checkBox_auto_login.isChecked()) {
                VolunteerApplication.getInstance().setAutologin(true);
            } else {
                VolunteerApplication.getInstance().setAutologin(false);
            }
            // The token is kept on the application object, where other screens such as the project
            // picker read it for their requests.
            VolunteerApplication.getInstance().saveToken(loginTask.getResponse().getDataList().getToken());
            goMain();

        } else if (loginTask.getResponse() != null) {
            // Reached only when a response came back; a null response shows no message.
            Toast.makeText(this, loginTask.getResponse().getMsg(), Toast.LENGTH_SHORT).show();
        }

    }

    private void goMain() {
        Intent intent;
        // The purview is compared case-insensitively. MANAGER_SHOW opens MainActivityPm,
        // LEADER_SHOW opens MainActivityLeader, and any other value opens MainActivity.
        if (loginTask.getResponse().getDataList().getPurview().equalsIgnoreCase("MANAGER_SHOW")) {
            intent = new Intent(LoginActivity.this, MainActivityPm.class);
        }else if(loginTask.getResponse().getDataList().getPurview().equalsIgnoreCase("LEADER_SHOW")){
            intent = new Intent(LoginActivity.this, MainActivityLeader.class);
        }
        else {
            // 普通用户
            intent = new Intent(LoginActivity.this, MainActivity.class);
        }
        // userbean was filled by the background step; userType carries the raw purview string.
        intent.putExtra("user", userbean);
        intent.putExtra("userType", loginTask.getResponse().getDataList().getPurview());
        // Clears the back stack so pressing Back from the home screen does not return to login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_zoom_enter, R.anim.anim_zoom_enter);
        finish();
    }

    @Override
    void onTaskCancel() {
        if (loginTask != null
                && loginTask.getStatus() == AsyncTask.Status.RUNNING) {
            loginTask.cancel(true);
        }

    }

    private class LoginTask extends GenericTask {
        /**
         * Written on the background thread and read by onTaskPostExecute once the task completes.
         */
        LoginResponse response;

        public LoginResponse getResponse() {
            return response;
        }

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            TaskParams param = params[0];
            try {
                LoginRequest request = new LoginRequest();
                request.setLoginName(param.getString("loginName"));
                request.setMachineCode(param.getString("machineCode"));
                request.setUserPwd(param.getString("userPwd"));
                // An update check runs before each login; its result is not used here.
                VolunteerApplication.getInstance().getUserApi().checkUpdate();
                response = VolunteerApplication.getInstance().getUserApi().login(request);
                // The calls are chained: login, then user info using the userId and token from the
                // login reply, then the portrait. Each step runs only if the one before it
                // succeeded, and a failed portrait just leaves head unset.
                if (response.isSuccess()) {
                    UserInfoRequest userInfoRequest = new UserInfoRequest();
                    userInfoRequest.setCurrentUserId(response.getDataList().getUserId());
                    userInfoRequest.setToken(response.getDataList().getToken());
                    userInfoRequest.setUserId(response.getDataList().getUserId());
                    UserInfoResponse userRes = VolunteerApplication.getInstance().getUserApi().userInfo(userInfoRequest);
                    if (userRes.isSuccess()) {
                        userbean = userRes.getDataList();
                        UserInfoRequest req = new UserInfoRequest();
                        req.setToken(response.getDataList().getToken());
                        req.setCurrentUserId(userbean.getUserId());
                        req.setUserId(userbean.getUserId());
                        BaseDataResponse res = VolunteerApplication.getInstance().getUserApi().getPortrait(req);
                        if (res.isSuccess()) {
                            userbean.setHead(res.getData());
                        }
                    }
                }
            } catch (Exception ex) {
            }
            // Any exception is swallowed. The result depends only on the login response, so OK can
            // come back even if the info or portrait request failed.
            return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
        }
    }

}
