/*
 * Collects search filters (keyword, start and end date, project type, district and a time range
 * chosen in a spinner) and packs them into a FindMissionRequest that is handed to
 * SearchProjectsActivity, which runs the actual query. Project type and district come back from
 * picker activities through onActivityResult and are kept in fields until search() reads them.
 * Dates are picked with DatePickerDialog and stored only as zero-padded yyyy-MM-dd text in their
 * TextViews, which check() compares before search() runs. The districtId, currentUserId and
 * isQinzi extras read in onCreate feed the project type picker, the request's user id and its
 * family flag.
 */
package com.galrebex.volunteer;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.api.message.mission.FindMissionRequest;
import com.galrebex.volunteer.bean.DistrictBean;
import com.galrebex.volunteer.bean.ProjectTypeBean;

import java.util.Calendar;

public class SearchActivity extends BaseActivity {
	
	EditText editText_keyword;
	Spinner spinner_iml_time;
	TextView textView_start_time, textView_end_time;
	TextView textView_district, textView_projectType;
	
	/**
	 * Request code for the district picker; the project type picker uses the literal 2, and
	 * onActivityResult tells the two results apart by these values.
	 */
	final int REQUEST_CODE_DISTRICT = 3;
	
	/**
	 * Null until a project type is picked; search() then adds its mission type id only when that
	 * id is not null.
	 */
	ProjectTypeBean projectType;
	/**
	 * Null until a district is picked, in which case search() falls back to a fixed district id.
	 */
	DistrictBean districtItem;
	
	String currentUserId;
	
	SearchTask searchTask;
	
	/**
	 * Read from the isQinzi extra, defaulting to 0; a value of 1 shows the layout_qinzi section,
	 * and the value is always sent as the request's family flag.
	 */
	int qinziFlag = 0;
	String districtId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All extras are read before setupView(), because setupView() tests qinziFlag while
		// building the screen.
		districtId = getIntent().getStringExtra("districtId");
		currentUserId = getIntent().getStringExtra("currentUserId");
		qinziFlag = getIntent().getIntExtra("isQinzi", 0);
		
		setContentView(R.layout.activity_search);
		
		setupView();
	}
	
	@SuppressLint("NewApi")
	private void setupView() {
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP );
		getSupportActionBar().setTitle("项目搜索");
		
		editText_keyword = (EditText) findViewById(R.id.editText_keyword);
		textView_end_time = (TextView) findViewById(R.id.textView_end_time);
		textView_start_time = (TextView) findViewById(R.id.textView_start_time);
	
		textView_projectType = (TextView) findViewById(R.id.textView_projectType);
		// These labels are preset here and change only when the matching picker returns RESULT_OK.
		textView_projectType.setText("全部");
		
		textView_district = (TextView) findViewById(R.id.textView_district);
		textView_district.setText("请选择");
		
		spinner_iml_time = (Spinner) findViewById(R.id.spinner_iml_time);
		// The spinner shows the project_iml_time entries, but search() sends the zero-based
		// position of the selection, not its text.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, 
				R.array.project_iml_time, 
				R.layout.spinner_textview);	
		
		adapter.setDropDownViewResource(R.layout.spinner_textview);
		spinner_iml_time.setAdapter(adapter);
	
		Button button_search = (Button) findViewById(R.id.button_search);
		button_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (check()) {
					search();
				}
			}
		});
		
		RelativeLayout layout_projectType = (RelativeLayout) findViewById(R.id.layout_projectType);
		layout_projectType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(SearchActivity.this, ProjectTypeActivity.class);
				// Passes this screen's own districtId extra on to the type picker, while the
				// district picker below always starts from "0".
				i.putExtra("districtId", districtId);
				startActivityForResult(i, 2);
			}
		});
		
		RelativeLayout layout_district = (RelativeLayout) findViewById(R.id.layout_distinct);
		layout_district.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SearchActivity.this, DistrictsActivity.class);
				i.putExtra("districtId", "0");
				i.putExtra("title", "选择归属单位");
				startActivityForResult(i, REQUEST_CODE_DISTRICT);
				
			}
		});
		
		RelativeLayout layout_start_time = (RelativeLayout) findViewById(R.id.layout_start_time);
		layout_start_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDateDialog(true);
			}
		});
		
		RelativeLayout layout_end_time = (RelativeLayout) findViewById(R.id.layout_end_time);
		layout_end_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDateDialog(false);
			}
		});
		
		ImageView imageView_close_start_time = (ImageView) findViewById(R.id.imageView_close_start_time);
		imageView_close_start_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing a date leaves that bound empty, which check() accepts and search()
				// sends as an empty string.
				textView_start_time.setText("");
			}
		});
		
		ImageView imageView_close_end_time = (ImageView) findViewById(R.id.imageView_close_end_time);
		imageView_close_end_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textView_end_time.setText("");
			}
		});
		
		// Any value other than 1 leaves the section as the layout defines it.
		if (qinziFlag == 1) {
			findViewById(R.id.layout_qinzi).setVisibility(View.VISIBLE);
			TextView textview_qinziinfo = (TextView) findViewById(R.id.textview_qinziinfo);
			textview_qinziinfo.setText(Html.fromHtml(getString(R.string.qin_zi_info)));
		}
	}
	
	/**
	 * Opens a picker preset to today's date and writes the chosen date as zero-padded yyyy-MM-dd
	 * into the start or end field, so that check() can compare the two dates as strings.
	 */
	private void showDateDialog(final boolean isStart) {
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(SearchActivity.this, 
				new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				
				// monthOfYear is zero-based. The first branch pads months 0 to 9 as "01" to "010",
				// and the second overrides 9 to 11 with "10" to "12". For October, monthOfYear 9
				// first yields "010", then "10".
				String month = String.valueOf(monthOfYear);
				if (monthOfYear < 10)
					month = String.format("0%d", monthOfYear+1);
				
				if (monthOfYear+1 >= 10)
					month = String.format("%d", monthOfYear+1);

				
				// Day of month is one-based; days 1 to 9 get a leading zero, so 5 becomes "05".
				String day = String.valueOf(dayOfMonth);
				if (dayOfMonth < 10)
					day = String.format("0%d", dayOfMonth);
				
				if (isStart)
					textView_start_time.setText(String.format("%d-%s-%s", 
						year, month, day));
				else
					textView_end_time.setText(String.format("%d-%s-%s", 
							year, month, day));
			}
		}, 
		c.get(Calendar.YEAR), 
		c.get(Calendar.MONTH),
		c.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are used; a cancelled picker keeps the earlier selection and its
		// label.
		if (resultCode == RESULT_OK && requestCode == 2) {
			projectType = (ProjectTypeBean) data.getSerializableExtra("projectType");
			textView_projectType.setText(projectType.getTypeName());
		} else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DISTRICT) {
			districtItem = (DistrictBean) data.getSerializableExtra("district");
			textView_district.setText(districtItem.getDistrictName());
		} 
	}
	
	/**
	 * Returns false only when both dates are set and the start sorts after the end; equal dates,
	 * or an empty field on either side, pass. Because both fields hold zero-padded yyyy-MM-dd
	 * text, string order matches date order: a start on day 05 against an end on day 04 of the
	 * same month gives a positive compareTo and shows the toast.
	 */
	private boolean check() {
		
		boolean flag = false;
		if (!TextUtils.isEmpty(textView_start_time.getText().toString())
				&& !TextUtils.isEmpty(textView_end_time.getText().toString()) ) {
			
			if (textView_start_time.getText().toString().compareTo(textView_end_time.getText().toString()) >= 1) {
				Toast.makeText(this, "起始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
			} else 
				flag = true;
		} else {
			flag = true;
		}
		
		return flag;
		
	}
	
	/**
	 * Builds the request from the current field values and opens SearchProjectsActivity with it;
	 * no network call is made on this screen.
	 */
	private void search() {
		FindMissionRequest request = new FindMissionRequest();
		
		request.setCurrentUserId(currentUserId);
		// Without a chosen district, a fixed district id is sent.
		if (districtItem != null)
			request.setDistrictId(districtItem.getDistrictId());
		else
			request.setDistrictId("b0dc9771d14211e18718000aebf5352e");

		request.setStartDate(textView_start_time.getText().toString());
		request.setEndDate(textView_end_time.getText().toString());
		request.setSubject(editText_keyword.getText().toString());
		request.setIsFamily(qinziFlag);
		request.setFindDate(String.valueOf(spinner_iml_time.getSelectedItemPosition()));
		if (projectType != null && projectType.getMissionTypeId() != null) {
			request.setMissionType(projectType.getMissionTypeId());
		}
		// The request travels as an extra that SearchProjectsActivity reads back with
		// getSerializableExtra("request").
		Intent i = new Intent(this, SearchProjectsActivity.class);
		i.putExtra("request", request);
		i.putExtra("title", "项目列表");
		startActivity(i);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item, the up arrow included, closes the screen.
		finish();
		return true;
	}

	/**
	 * These BaseActivity hooks do nothing here, since the query itself runs in
	 * SearchProjectsActivity.
	 */
	@Override
	TaskResult doTaskInBackground(TaskParams... params) {
		return null;
	}

	@Override
	void onTaskPreExecute() {
		
	}

	@Override
	void onTaskPostExecute(GenericTask task, TaskResult result) {
		
	}

	@Override
	void onTaskCancel() {
		
	}
	
	class SearchTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			return null;
		}
		
	}
}
