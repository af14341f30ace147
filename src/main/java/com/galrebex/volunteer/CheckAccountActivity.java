/*
 * Checks an account by its ID card code, then takes the verification code that came back and opens
 * the password-reset screen when it matches. One button serves both steps. While the verify-code
 * field is hidden, a press starts CheckAccountTask. After a successful task the ID field is
 * hidden, the verify field is shown and the button is relabelled, so the next press runs
 * verifyCode. The task's stored response is shared state: verifyCode reads the expected code and
 * the user id from its first data item, and a failed run clears the task so no code can be
 * checked.
 */
package com.galrebex.volunteer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.galrebex.http_library.HttpException;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskAdapter;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.api.message.user.CheckAccountRequest;
import com.galrebex.volunteer.api.message.user.CheckAccountResponse;

/**
 * 发送验证码
 */
public class CheckAccountActivity extends SherlockActivity {
	private Button submitButton;
	private EditText idCardCodeEditText;
	private EditText verifyCodeEditText;
	/**
	 * Holds the latest run; it is set to null after a failure, which makes verifyCode do nothing
	 * until a new check succeeds.
	 */
	private CheckAccountTask checkAccountTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_account);
		getSupportActionBar().setTitle(R.string.check_user);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		idCardCodeEditText = (EditText) findViewById(R.id.input_id_card_code);
		verifyCodeEditText = (EditText) findViewById(R.id.verify_code);
		submitButton = (Button) findViewById(R.id.sumbit_next);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The verify-code field's visibility marks the step, because onPostExecute shows
				// that field only after a successful check.
				if(verifyCodeEditText.getVisibility() !=View.VISIBLE){
					checkAccount();
				}else {
					verifyCode();
				}
			}
		});
	}

	protected void verifyCode() {
		if (TextUtils.isEmpty(verifyCodeEditText.getText().toString())) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Without a task whose response succeeded there is nothing to compare against, so the
		// press is ignored without a message.
		if (checkAccountTask == null || !checkAccountTask.getResponse().isSuccess()) {
			return;
		}
		// The entered code is compared here against the first item of the response's data list,
		// and the server is not asked again.
		if (verifyCodeEditText.getText().toString()
				.equals(checkAccountTask.getResponse().getDataList().get(0).getVerifyCode())) {
			Intent intent = new Intent(this, FindMyPasswordActivity.class);
			intent.putExtra("userId", checkAccountTask.getResponse().getDataList().get(0).getUserId());
			startActivity(intent);
		} else {
			Toast.makeText(this, "验证码不匹配", Toast.LENGTH_SHORT).show();
		}
	}

	private void checkAccount() {
		if (TextUtils.isEmpty(idCardCodeEditText.getText().toString())) {
			Toast.makeText(this, "帐号名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// A second press while a check is in flight is ignored rather than starting a parallel
		// request.
		if (checkAccountTask != null && checkAccountTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		TaskParams params = new TaskParams();
		params.put("id_card_code", idCardCodeEditText.getText().toString());
		checkAccountTask = new CheckAccountTask();
		checkAccountTask.setCancelable(true);
		checkAccountTask.setListener(new TaskAdapter() {
			ProgressDialog pg;
			@Override
			public String getName() {
				return getClass().getSimpleName();
			}

			@Override
			public void onPreExecute(GenericTask task) {
				// The dialog is cancelable, and backing out of it cancels the request if it is
				// still running.
				pg = ProgressDialog.show(CheckAccountActivity.this, "", "正在发送验证码...", true, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (checkAccountTask != null && checkAccountTask.getStatus() == AsyncTask.Status.RUNNING) {
							checkAccountTask.cancel(true);
						}

					}
				});

				super.onPreExecute(task);
			}

			@Override
			public void onPostExecute(GenericTask task, TaskResult result) {
				super.onPostExecute(task, result);
				pg.dismiss();
				if (result == TaskResult.FAILED) {
					// Clearing the task makes the null check in verifyCode reject any code entered
					// later.
					checkAccountTask = null;
					Toast.makeText(CheckAccountActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
				} else {
					idCardCodeEditText.setVisibility(View.GONE);
					verifyCodeEditText.setVisibility(View.VISIBLE);
					submitButton.setText("完成");

				}
			}
		});
		checkAccountTask.execute(params);
	}

	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Every menu item, including the home-as-up arrow enabled in onCreate, closes the screen.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return true;
	}
	
	protected void onDestroy() {
		// Cancelling here stops a running check from reporting its result to a destroyed screen.
		if(checkAccountTask != null && checkAccountTask.getStatus() == AsyncTask.Status.RUNNING){
			checkAccountTask.cancel(true);
		}
		
		super.onDestroy();
	}
	public class CheckAccountTask extends GenericTask {
		CheckAccountResponse response;
		
		public CheckAccountResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			CheckAccountRequest request = new CheckAccountRequest();
			try {
				request.setIdcardCode(param.getString("id_card_code"));
				// An HttpException leaves response null, and the return line maps a null response
				// to FAILED.
				response = VolunteerApplication.getInstance().getUserApi().checkAccount(request);
			} catch (HttpException e) {
				e.printStackTrace();
			}
			return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}

	}

	
}
