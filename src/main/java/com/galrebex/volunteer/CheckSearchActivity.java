/*
 * Collects a team and a date for an attendance lookup, then opens ChecksUserActivity with them.
 * The user id, mission id and an optional initial team arrive as intent extras. Tapping the team
 * row opens CheckTeamActivity for a result under request code 2, and onActivityResult replaces
 * team and its label. Tapping the date row opens a date picker that writes a zero-padded
 * year-month-day string into the date label, which the search button reads back as the date extra.
 */
package com.galrebex.volunteer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.bean.CheckTeamBean;

import java.util.Calendar;

public class CheckSearchActivity extends BaseActivity{
	TextView textView_check_team,textView_check_date;
	String currentUserId,missionId;
	CheckTeamBean team;//所选择打考勤队伍
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentUserId = getIntent().getStringExtra("currentUserId");
		missionId = getIntent().getStringExtra("missionId");
		team = (CheckTeamBean)getIntent().getSerializableExtra("team");
		setContentView(R.layout.activity_search_check);
		setupView();
	}
	
	private void setupView() {
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle("志愿者考勤");
		
		textView_check_team = (TextView) findViewById(R.id.textView_check_team);
		if (team!=null) {
			textView_check_team.setText(team.getMissionTeamname());
		}
		textView_check_date = (TextView) findViewById(R.id.textView_check_date);
		
		RelativeLayout layout_start_time = (RelativeLayout) findViewById(R.id.layout_start_time);
		layout_start_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showStartTimeDialog();
			}
		});
		
		RelativeLayout layout_team = (RelativeLayout) findViewById(R.id.layout_team);
		layout_team.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getTeams();
			}
		});
		
		Button button_search = (Button) findViewById(R.id.button_search);
		button_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both a team and a non-empty date label are required, and each one that is
				// missing stops the search with a toast.
				if (team == null) {
					Toast.makeText(CheckSearchActivity.this, "请选择考勤队伍",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (TextUtils.isEmpty(textView_check_date.getText().toString())) {
					Toast.makeText(CheckSearchActivity.this, "请选择考勤时间",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				Intent intent = new Intent(CheckSearchActivity.this,
						ChecksUserActivity.class);
				intent.putExtra("currentUserId", currentUserId);
				intent.putExtra("missionId", missionId);
				// Only the team's id is forwarded, not the whole bean.
				intent.putExtra("team", team.getMissionTeamId());
				intent.putExtra("date", textView_check_date.getText().toString());
				
				
				// missionState is passed through from this screen's own intent, falling back to 50
				// when that extra is absent.
				intent.putExtra("missionState", getIntent().getIntExtra("missionState", 50));
				startActivity(intent);
			}
		});
		
	}
	
	private void getTeams()
	{
		Intent intent = new Intent(this,CheckTeamActivity.class);
		intent.putExtra("currentUserId", currentUserId);
		intent.putExtra("missionId", missionId);
		// Request code 2 must match the check in onActivityResult, or the picked team is ignored.
		startActivityForResult(intent, 2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (resultCode == Activity.RESULT_OK && requestCode == 2) {
	    	// A result without a team clears both the field and the label to empty.
	    	team = (CheckTeamBean)data.getSerializableExtra("team");
	    	textView_check_team.setText(team == null ? "" : team.getMissionTeamname());
	    }
	}

	private void showStartTimeDialog() {
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(CheckSearchActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, so the shown month is monthOfYear + 1
						// padded to two digits. For example, 0 gives "01", 11 gives "12", and 9
						// first gives "010" before the second check overwrites it with "10".
						String month = String.valueOf(monthOfYear);
						if (monthOfYear < 10) {
							month = String.format("0%d", monthOfYear + 1);
						}
						if (monthOfYear + 1 >= 10) {
							month = String.format("%d", monthOfYear + 1);
						}
						String day = String.valueOf(dayOfMonth);
						// Days are padded the same way, so day 5 with month index 0 ends in
						// "-01-05".
						if (dayOfMonth < 10) {
							day = String.format("0%d", dayOfMonth);
						}
						textView_check_date.setText(String.format("%d-%s-%s", year,
										month, day));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
						.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item, including the home-as-up arrow, finishes the screen.
		finish();
		return true;
	}

	/**
	 * This screen starts no task of its own, so the BaseActivity task hooks are left empty and
	 * doTaskInBackground returns null.
	 */
	@Override
	void onTaskPreExecute() {
		
	}

	@Override
	TaskResult doTaskInBackground(TaskParams... params) {
		
		return null;
	}

	@Override
	void onTaskPostExecute(GenericTask task, TaskResult result) {
		
		
	}

	@Override
	void onTaskCancel() {
		
		
	}
}
