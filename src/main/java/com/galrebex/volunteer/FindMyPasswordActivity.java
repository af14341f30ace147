/*
 * Sets a new password for the user whose id comes in the "userId" intent extra. The done menu item
 * calls findPassword, which validates both fields and starts a FindPasswordTask. The task sends a
 * FindPasswordRequest through the user API and maps the reply to OK or FAILED. A listener made for
 * each task shows a cancelable progress dialog, then on OK opens LoginActivity and otherwise shows
 * a failure toast. onDestroy and the dialog's cancel callback both cancel a task that is still
 * running.
 */
package com.galrebex.volunteer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskAdapter;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.api.message.user.FindPasswordRequest;
import com.galrebex.volunteer.api.message.user.FindPasswordResponse;

public class FindMyPasswordActivity extends SherlockActivity {

	private EditText newPassword;
	private EditText surePassword;
	/**
	 * Tracks the latest task so a second submit is ignored while it is RUNNING.
	 */
	private FindPasswordTask findPasswordTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_edit_password);
		newPassword = (EditText)findViewById(R.id.input_new_password);
		surePassword = (EditText)findViewById(R.id.input_comf_password);

		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		getSupportActionBar().setTitle("设置新密码");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_findpsw_done, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		  // menu_psw submits the form; any other id, including home-as-up, finishes the activity.
		  switch (item.getItemId()) {
			case R.id.menu_psw:
				findPassword();
				break;

			default:
				finish();
				break;
			}
		  return true;
	
	}

	@Override
	protected void onDestroy() {
		if(findPasswordTask!=null&&findPasswordTask.getStatus()==Status.RUNNING){
			findPasswordTask.cancel(true);
		}
		super.onDestroy();
	}

	private void findPassword() {
		// Checks run in order: new password empty, confirmation empty, then mismatch. The first
		// failure shows its toast and stops. A valid form is also ignored while a task is RUNNING.
		if(TextUtils.isEmpty(newPassword.getText().toString())){
			Toast.makeText(FindMyPasswordActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(surePassword.getText().toString())){
			Toast.makeText(FindMyPasswordActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(!newPassword.getText().toString().equals(surePassword.getText().toString())){
			Toast.makeText(FindMyPasswordActivity.this, "密码前后不一致，请确认", Toast.LENGTH_SHORT).show();
		}else if(findPasswordTask == null
				|| (findPasswordTask != null && findPasswordTask.getStatus() != Status.RUNNING)) {
			
			
			TaskParams param = new TaskParams();
			// The id is read at submit time; getStringExtra yields null when the extra is absent,
			// and that null is what the request carries.
			param.put("userId", getIntent().getStringExtra("userId"));
			param.put("pwd", newPassword.getText().toString());
			param.put("surePwd", surePassword.getText().toString());
			findPasswordTask = new FindPasswordTask();
			// A new anonymous listener is made for each task, so its pg field links this task's
			// onPreExecute dialog to its onPostExecute dismissal.
			findPasswordTask.setListener(new TaskAdapter() {
				ProgressDialog pg;

				@Override
				public String getName() {
					return this.getClass().getSimpleName();
				}

				@Override
				public void onPreExecute(GenericTask task) {
					// The dialog is indeterminate and cancelable, so dismissing it with back
					// cancels a running task through the OnCancelListener.
					pg = ProgressDialog.show(FindMyPasswordActivity.this, "", "密码设置中...",
							true, true, new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									if (findPasswordTask != null
											&& findPasswordTask.getStatus() == Status.RUNNING) {
										findPasswordTask.cancel(true);
									}
								}
							});
					super.onPreExecute(task);
				}

				@Override
				public void onPostExecute(GenericTask task, TaskResult result) {
					// pg was created in onPreExecute of this same listener, so it is set by the
					// time the result arrives.
					pg.dismiss();
					if (result == TaskResult.OK) {
						Toast.makeText(FindMyPasswordActivity.this, "新密码可以使用了！",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(FindMyPasswordActivity.this,LoginActivity.class);
						// LoginActivity is started without calling finish(), so this screen stays
						// on the back stack.
						startActivity(intent);
					}else {
						Toast.makeText(FindMyPasswordActivity.this, "设置密码失败了！",
								Toast.LENGTH_SHORT).show();
					}
					super.onPostExecute(task, result);
				}
			});
			findPasswordTask.setCancelable(true);
			findPasswordTask.execute(param);
		}
	
	}
	
	public class FindPasswordTask extends GenericTask {

		FindPasswordResponse response;

		public FindPasswordResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			try {
				FindPasswordRequest  request = new FindPasswordRequest ();
				request.setUserId(param.getString("userId"));
				request.setPassword(param.getString("pwd"));
				request.setSurePassword(param.getString("surePwd"));
				response = VolunteerApplication.getInstance().getUserApi()
						.findPassword(request);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// OK needs a non-null response that reports isSuccess. A thrown exception leaves
			// response null, which gives FAILED.
			return response != null && response.isSuccess() ? TaskResult.OK
					: TaskResult.FAILED;
		}

	}

}
