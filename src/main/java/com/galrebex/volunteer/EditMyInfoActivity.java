/*
 * Edits the user's profile. The UserBean passed in the "user" extra fills the name, email, mobile,
 * gender and district fields, and the submit menu item sends the edited values to the user API
 * through UpdateTask. The district is chosen by opening DistrictsActivity at its root and reading
 * back the DistrictBean it returns, which replaces areaId and the name shown. check() must pass
 * before any request is sent. When the task finishes, the server's message is shown as a toast.
 */
package com.galrebex.volunteer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.utils.FormatCheckUtils;
import com.galrebex.volunteer.api.message.BaseMsgResponse;
import com.galrebex.volunteer.api.message.user.UpdateUserRequest;
import com.galrebex.volunteer.bean.DistrictBean;
import com.galrebex.volunteer.bean.UserBean;

public class EditMyInfoActivity extends BaseActivity {
	EditText editText_username, editText_email, editText_number;
	Spinner spinner_gender;
	TextView textView_district;
	LinearLayout layout_info, layout_pwd;
	/**
	 * Starts as the user's own area and is replaced by a district picked in DistrictsActivity;
	 * UpdateTask sends whatever it holds when the task runs.
	 */
	String areaId;
	String areaName;
	UserBean user;
	/**
	 * Set from the passed user in fillDataToView and sent as the id of the user being updated.
	 */
	String currentUserId;
	final int REQUEST_CODE_DISTRICT = 2;

	UpdateTask updateTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is required, because fillDataToView dereferences it straight away.
		user = (UserBean) getIntent().getSerializableExtra("user");
		setContentView(R.layout.activity_info_edit);
		// The views must be found before fillDataToView writes into them, so this order matters.
		setupView();
		fillDataToView();
	}

	@SuppressLint("NewApi")
	private void setupView() {
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		getSupportActionBar().setTitle("修改资料");
		editText_username = (EditText) findViewById(R.id.editText_username);
		editText_email = (EditText) findViewById(R.id.editText_email);
		editText_number = (EditText) findViewById(R.id.editText_number);
		spinner_gender = (Spinner) findViewById(R.id.spinner_gender);
		textView_district = (TextView) findViewById(R.id.textView_district);

		RelativeLayout layout_district = (RelativeLayout) findViewById(R.id.layout_district);
		layout_district.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditMyInfoActivity.this,
						DistrictsActivity.class);
				// "0" makes DistrictsActivity start from its fixed root entry, and topOneSelect
				// false is passed on to its adapter.
				intent.putExtra("districtId", "0");
				intent.putExtra("title", "选择归属单位");
				intent.putExtra("topOneSelect", false);
				startActivityForResult(intent, REQUEST_CODE_DISTRICT);
			}
		});

		layout_info = (LinearLayout) findViewById(R.id.layout_info);
	}

	private void fillDataToView() {
		currentUserId = user.getUserId();
		areaId = user.getAreaId();
		editText_username.setText(user.getUserName());
		editText_email.setText(user.getEmail());
		editText_number.setText(user.getMobile());
		// The stored gender is used directly as the spinner index, and doUpdate sends the selected
		// index back as a string, so both use one numbering.
		spinner_gender.setSelection(user.getGender());
		textView_district.setText(user.getAreaName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_DISTRICT) {
				DistrictBean bean = (DistrictBean) data
						.getSerializableExtra("district");
				// Only the local fields change here; the server sees the new area after a submit.
				areaId = bean.getDistrictId();
				areaName = bean.getDistrictName();
				textView_district.setText(areaName);
			}

		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(getString(R.string.submit)).setIcon(R.drawable.complete)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The submit item is recognised by its title, which uses the same string resource as
		// onCreateOptionsMenu.
		if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.submit))) {
			if (check()) {
				doUpdate();
			}
		} else {
			finish();
		}
		return true;
	}

	/**
	 * Checks the fields in order and shows a toast for the first one that fails. It returns true
	 * only when every check passes. For example, a 10-character mobile fails the length check,
	 * while any text of 11 or more characters passes it.
	 */
	private boolean check() {
		if(TextUtils.isEmpty(editText_username.getText().toString()))
		{
			Toast.makeText(EditMyInfoActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(editText_email.getText().toString()))
		{
			Toast.makeText(EditMyInfoActivity.this, "邮箱不能为空", Toast.LENGTH_SHORT)
			.show();
		}else if(!FormatCheckUtils.isEmail(editText_email.getText().toString()))
		{
			Toast.makeText(EditMyInfoActivity.this, "邮箱格式不正确", Toast.LENGTH_SHORT)
			.show();
		}else if(TextUtils.isEmpty(editText_number.getText().toString()))
		{
			Toast.makeText(EditMyInfoActivity.this, "手机号不能为空", Toast.LENGTH_SHORT)
			.show();
		}else if(editText_number.getText().toString().length()<11)
		{
			Toast.makeText(EditMyInfoActivity.this, "手机号不正确", Toast.LENGTH_SHORT)
			.show();
		}else if(TextUtils.isEmpty(textView_district.getText().toString()))
		{
			Toast.makeText(EditMyInfoActivity.this, "归属单位不能为空", Toast.LENGTH_SHORT)
			.show();
		}else
		{
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		if (updateTask != null
				&& updateTask.getStatus() == AsyncTask.Status.RUNNING) {
			updateTask.cancel(true);
		}
		super.onDestroy();
	}

	private void doUpdate() {
		// A submit made while an update is still running is ignored.
		if (updateTask == null
				|| updateTask.getStatus() != AsyncTask.Status.RUNNING) {
			TaskParams params = new TaskParams();
			params.put("info", 1);
			params.put("userName", editText_username.getText());
			params.put("mobile", editText_number.getText());
			params.put("email", editText_email.getText());
			params.put("gender", String.valueOf(spinner_gender
					.getSelectedItemPosition()));
			params.put("aeraId", areaId);
			updateTask = new UpdateTask();
			updateTask.setListener(taskListener);
			updateTask.setCancelable(true);
			updateTask.execute(new TaskParams[] { params });
		}
	}

	@Override
	void onTaskPreExecute() {

	}

	@Override
	void onTaskPostExecute(GenericTask task, TaskResult result) {
		// The toast depends on a response existing, not on the result, and it shows the server's
		// own message.
		if (updateTask.getInfoResponse() != null) {
			Toast.makeText(this, updateTask.getInfoResponse().getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	void onTaskCancel() {
		// Cancels the update if it is still running when the task is cancelled.
		if(updateTask!=null&&updateTask.getStatus() == AsyncTask.Status.RUNNING){
			updateTask.cancel(true);
		}
	}

	@Override
	TaskResult doTaskInBackground(TaskParams... params) {
		return null;
	}

	private class UpdateTask extends GenericTask {
		BaseMsgResponse infoResponse;

		public BaseMsgResponse getInfoResponse() {
			return infoResponse;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			try {
				UpdateUserRequest request = new UpdateUserRequest();
				// The area and user id are read from the activity fields when the task runs in the
				// background, not from the params.
				request.setAreaId(areaId);
				request.setCurrentUserId(currentUserId);
				request.setToken(VolunteerApplication.getInstance().getToken());
				request.setEmail(param.getString("email"));
				request.setGender(param.getString("gender"));
				request.setMobile(param.getString("mobile"));
				request.setUserName(param.getString("userName"));
				infoResponse = VolunteerApplication.getInstance()
						.getUserApi().updateUser(request);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// OK is returned even when the call threw; the listener instead tells success apart by
			// whether infoResponse was set.
			return TaskResult.OK;
		}

	}

}
