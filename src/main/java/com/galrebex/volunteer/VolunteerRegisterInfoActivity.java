/*
 * Shows one volunteer's details. The intent extras "userId" and "currentUserId" name the volunteer
 * and the viewer. onCreate binds the views and calls getUserInfo, which starts a GetUserInfoTask
 * behind a progress dialog. On success the listener copies the UserBean into the views. Several
 * fields are set to empty text instead of user data, and the gender image is set only for two
 * gender codes.
 */
package com.galrebex.volunteer;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.galrebex.http_library.HttpException;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskAdapter;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.api.message.user.UserInfoRequest;
import com.galrebex.volunteer.api.user.UserInfoResponse;
import com.galrebex.volunteer.bean.UserBean;

public class VolunteerRegisterInfoActivity extends SherlockActivity{
	TextView address;
	TextView email;
	TextView remarks;
	TextView idcard_code;
	TextView idcard_type;
	TextView location;
	TextView mobile;
	TextView post_code;
	ImageView sexImage;
	TextView service_time;
	TextView train_time;
	TextView user_state;
	TextView username;
	TextView vvalue;
	TextView work_unit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_info);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setTitle("志愿者详情");
		sexImage = (ImageView)findViewById(R.id.sex1);
		username = (TextView)findViewById(R.id.username1);
		location = (TextView)findViewById(R.id.location1);
		email = (TextView)findViewById(R.id.email1);
		user_state = (TextView)findViewById(R.id.user_state1);
		post_code = (TextView)findViewById(R.id.post_code1);
		mobile = (TextView)findViewById(R.id.mobile1);
		vvalue = (TextView)findViewById(R.id.vvalue1);
		train_time = (TextView)findViewById(R.id.train_time1);
		service_time = (TextView)findViewById(R.id.service_time1);
		idcard_type = (TextView)findViewById(R.id.idcard_type1);
		idcard_code = (TextView)findViewById(R.id.idcard_code1);
		work_unit = (TextView)findViewById(R.id.work_unit1);
		address = (TextView)findViewById(R.id.address1);
		remarks = (TextView)findViewById(R.id.remarks1);
		getUserInfo();
	}
	
	public class GetUserInfoTask extends GenericTask{
		UserInfoResponse response;
		public UserInfoResponse getResponse() {
			return response;
		}
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			UserInfoRequest request = new UserInfoRequest();
			try {
				request.setUserId(params[0].getString("userId"));
				request.setToken(VolunteerApplication.getInstance().getToken());
				// Reads the intent on the background thread. The activity must be started with
				// extras, or getExtras() returns null here.
				request.setCurrentUserId(getIntent().getExtras().getString("currentUserId"));
				response = VolunteerApplication.getInstance().getUserApi().userInfo(request);
			} catch (HttpException e) {
				e.printStackTrace();
			}
			// Success is the status string equal to "OK"; any other status gives FAILED.
			return response.getStatus().equals("OK")?TaskResult.OK:TaskResult.FAILED;
		}
	}

	private GetUserInfoTask mTask;
	private void getUserInfo(){
		// A null task counts as pending. While a load is running, another call starts nothing.
		AsyncTask.Status status = (mTask == null)?AsyncTask.Status.PENDING:mTask.getStatus();
		if(status !=AsyncTask.Status.RUNNING){
			mTask = new GetUserInfoTask();
			mTask.setCancelable(true);
			mTask.setListener(new TaskAdapter(){
				ProgressDialog pg;
				@Override
				public String getName() {
					return getClass().getName();
				}

				@Override
				public void onPreExecute(GenericTask task) {
					super.onPreExecute(task);
					// The last two arguments make the dialog indeterminate and let the back key
					// dismiss it.
					pg = ProgressDialog.show(VolunteerRegisterInfoActivity.this, "", "正在加载",true,true);
				}

				@Override
				public void onPostExecute(GenericTask task, TaskResult result) {
					super.onPostExecute(task, result);
					pg.dismiss();
					// On failure the dialog closes and every view keeps its layout state.
					if(result == TaskResult.OK){
						// These three views are made visible only after a successful load.
						sexImage.setVisibility(View.VISIBLE);
						username.setVisibility(View.VISIBLE);
						location.setVisibility(View.VISIBLE);
						
						// Despite its name, getDataList gives back a single UserBean here.
						UserBean user =  mTask.getResponse().getDataList();
						username.setText(user.getUserName());
						location.setText(user.getAreaName());
						email.setText(user.getEmail());
						// This field and the other empty ones below are cleared, not filled from
						// the bean.
						user_state.setText("");
						post_code.setText("");
						mobile.setText(user.getMobile());
						vvalue.setText(String.valueOf(user.getVvalue()));
						train_time.setText("");
						service_time.setText(String.valueOf(user.getServiceTime()));
						idcard_type.setText(String.valueOf(user.getIdcardType()));
						idcard_code.setText(user.getIdcardCode());
						work_unit.setText("");
						address.setText("");
						remarks.setText("");						
						// 1 shows the male icon and 2 the female icon. Any other value leaves the
						// image as the layout set it.
						if(user.getGender() == 1){
							sexImage.setImageResource(R.drawable.ic_male);
						}else if(user.getGender() == 2){
							sexImage.setImageResource(R.drawable.ic_female);
						}
					}
				}
			});
			TaskParams params = new TaskParams();
			// userId travels in the task params, while currentUserId is read inside the task from
			// the same extras.
			params.put("userId", getIntent().getExtras().getString("userId"));
			mTask.execute(params);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean fs = false;
		// The home/up button closes the screen; other items are passed to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			fs = true;
			break;
		default:
			fs = super.onOptionsItemSelected(item);
			break;
		}
		return fs;
	}
	
}
