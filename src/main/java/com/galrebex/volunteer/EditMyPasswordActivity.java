/*
 * Lets a user change their password. onCreate reads the "currentUserId" extra and binds the three
 * password fields. The submit item runs check() and then doUpdate(), which starts an UpdateTask.
 * That task sends an UpdatePasswordRequest through the user API with the application token and
 * keeps the reply in pwdResponse. onTaskPostExecute shows that reply's message as a toast, and
 * onDestroy and onTaskCancel both cancel a task that is still running.
 */
package com.galrebex.volunteer;

import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.api.message.BaseMsgResponse;
import com.galrebex.volunteer.api.message.user.UpdatePasswordRequest;
import com.galrebex.volunteer.bean.UserBean;

public class EditMyPasswordActivity extends BaseActivity {

	/**
	 * Only one update runs at a time: doUpdate starts a new task only when this is null or not
	 * RUNNING.
	 */
	private UpdateTask updateTask;
	private EditText editText_password;
	private EditText editText_newpassword;
	private EditText editText_confirmpassword;
	String currentUserId;

	private UserBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		getSupportActionBar().setTitle("修改密码");

		user = (UserBean) getIntent().getSerializableExtra("user");

		// The layout must be set before the findViewById lookups below, which would otherwise
		// return null.
		setContentView(R.layout.activity_modify_password);
		editText_password = (EditText) findViewById(R.id.editText_password);
		editText_newpassword = (EditText) findViewById(R.id.editText_newpassword);
		editText_confirmpassword = (EditText) findViewById(R.id.editText_confirmpassword);
		fillDataToView();
	}

	private void fillDataToView() {
		currentUserId = getIntent().getStringExtra("currentUserId");
	}

	
	/**
	 * Returns true only when the current and new passwords are non-empty and the confirmation
	 * equals the new password exactly (case-sensitive). Only the first rule that fails gets a
	 * toast, and the method then returns false. The confirmation field has no emptiness test of
	 * its own, but with a non-empty new password an empty confirmation fails the equality test.
	 */
	private boolean check() {
		boolean flag = false;
		if (TextUtils.isEmpty(editText_password.getText().toString())) {
			Toast.makeText(EditMyPasswordActivity.this, "密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(editText_newpassword.getText().toString())) {
			Toast.makeText(EditMyPasswordActivity.this, "新密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (!editText_newpassword.getText().toString()
				.equals(editText_confirmpassword.getText().toString())) {
			Toast.makeText(EditMyPasswordActivity.this, "密码前后不一致，请确认",
					Toast.LENGTH_SHORT).show();
		}else{
			flag = true;
		}
		
		return flag;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(getString(R.string.submit)).setIcon(R.drawable.complete)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	private void doUpdate() {
		// A tap while a task is RUNNING is ignored; a finished or cancelled task is replaced by a
		// new one.
		if (updateTask == null
				|| (updateTask != null && updateTask.getStatus() != Status.RUNNING)) {
			TaskParams param = new TaskParams();
			param.put("pwd", 2);
			param.put("pwd", editText_password.getText());
			param.put("newPwd", editText_newpassword.getText());
			updateTask = new UpdateTask();
			// taskListener is inherited from BaseActivity.
			updateTask.setListener(taskListener);
			updateTask.setCancelable(true);
			updateTask.execute(param);
		}
	}

	@Override
	protected void onDestroy() {
		if (updateTask != null && updateTask.getStatus() == Status.RUNNING) {
			updateTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item added in onCreateOptionsMenu has no id, so it is matched by its title, ignoring
		// case; any other item, such as the home-as-up arrow, closes the screen.
		if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.submit))) {
			if(check()){
			doUpdate();}
		} else {
			finish();
		}
		return true;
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
		// the response stays null when the request failed
		if (updateTask.getPwdResponse() != null) {
			Toast.makeText(EditMyPasswordActivity.this,
					updateTask.getPwdResponse().getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	void onTaskCancel() {
		if (updateTask != null && updateTask.getStatus() == Status.RUNNING) {
			updateTask.cancel(true);
		}
	}

	private class UpdateTask extends GenericTask {
		BaseMsgResponse pwdResponse;

		public BaseMsgResponse getPwdResponse() {
			return pwdResponse;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// Only the first TaskParams is read; doUpdate passes exactly one.
			TaskParams param = params[0];
			try {
				UpdatePasswordRequest request = new UpdatePasswordRequest();
				request.setCurrentUserId(currentUserId);
				request.setToken(VolunteerApplication.getInstance().getToken());
				request.setUserPwd(param.getString("pwd"));
				request.setUserPwdNew(param.getString("newPwd"));
				pwdResponse = VolunteerApplication.getInstance().getUserApi()
						.updatePassword(request);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// OK is returned whether or not the call threw, so onTaskPostExecute tells the
			// outcomes apart only by pwdResponse.
			return TaskResult.OK;
		}

	}
}
