/*
 * Collects registration details, checks them and submits them through the user API in a background
 * RegisterTask. The card-type spinner shows or hides the birthday section. needParent, along with
 * the guardian fields' visibility, is set either by the birthday picker or by the birth year
 * inside a valid card number when that field loses focus. The district comes back from
 * DistrictsActivity through onActivityResult into areaId and the district label. Submit runs
 * verify and then doRegister, which packs every field into TaskParams. The task builds the
 * request, and onTaskPostExecute either closes the screen or shows the server's message.
 */
package com.galrebex.volunteer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.utils.FormatCheckUtils;
import com.galrebex.volunteer.api.message.BaseMsgResponse;
import com.galrebex.volunteer.api.message.user.RegisterRequest;
import com.galrebex.volunteer.bean.DistrictBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RegisterActivity extends BaseActivity{

	LinearLayout layout_birthday;
	LinearLayout layout_parent_name;
	LinearLayout layout_parent_phone;
	
	Spinner spinner_cardType;
	Spinner spinner_gender;
	
	EditText editText_cardnumber;
	EditText editText_username;
	EditText editText_password;
	EditText editText_confirmpassword;
	EditText editText_email;
	EditText editText_mobile;
	EditText editText_parent_name;
	EditText editText_parent_number;
	
	TextView textView_district;
	DatePicker datePicker_birthday;
	
	/**
	 * Request code used to open the district picker and matched in onActivityResult.
	 */
	final int REQUEST_CODE_DISTRICT = 2;
	 
	/**
	 * Set only from a picked district, so it stays null until the user chooses one.
	 */
	String areaId;
	String areaName;
	/**
	 * True when the latest age check, from the picker or from the card number, gives under 16
	 * years. verify reads it, and so does RegisterTask on its background thread.
	 */
	boolean needParent;
	
	RegisterTask registerTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setupView();
	}
	
	@SuppressLint("NewApi")
	private void setupView(){
		
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle("用户注册");
		
		spinner_cardType = (Spinner)findViewById(R.id.spinner_cardType);
		// Position 1 is the default card type. Selecting it hides the birthday picker, but
		// doRegister still sends the picker's date.
		spinner_cardType.setSelection(1);
		spinner_cardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only position 1 hides the birthday section. Every other card type shows it.
				if(position == 1){
					layout_birthday.setVisibility(View.GONE);
				}else{
					layout_birthday.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		datePicker_birthday = (DatePicker)findViewById(R.id.datePicker_birthday);
		Calendar c = Calendar.getInstance();
		// The picker starts at today's date. needParent stays false until this date or the card
		// number changes.
		datePicker_birthday.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				
				Calendar c = Calendar.getInstance();
				
				// under 16 a guardian is required
				if((c.get(Calendar.YEAR) - year) < 16){
					needParent = true;
					layout_parent_name.setVisibility(View.VISIBLE);
					layout_parent_phone.setVisibility(View.VISIBLE);
				}else{
					needParent = false;
					layout_parent_name.setVisibility(View.GONE);
					layout_parent_phone.setVisibility(View.GONE);
				}
			}
		});
		spinner_gender = (Spinner)findViewById(R.id.spinner_gender);
		
		editText_cardnumber = (EditText)findViewById(R.id.editText_cardnumber);
		editText_username = (EditText)findViewById(R.id.editText_username);
		editText_password = (EditText)findViewById(R.id.editText_password);
		editText_confirmpassword = (EditText)findViewById(R.id.editText_confirmpassword);
		editText_email = (EditText)findViewById(R.id.editText_email);
		editText_mobile = (EditText)findViewById(R.id.editText_mobile);
		editText_parent_name = (EditText)findViewById(R.id.editText_parent_name);
		editText_parent_number = (EditText)findViewById(R.id.editText_parent_number);
		
		layout_parent_name = (LinearLayout)findViewById(R.id.layout_parent_name);
		layout_parent_phone = (LinearLayout)findViewById(R.id.layout_parent_phone);
		layout_birthday = (LinearLayout)findViewById(R.id.layout_birthday);
		
		textView_district = (TextView)findViewById(R.id.textView_district);
		textView_district.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the district picker at root id "0". The choice comes back as a
				// DistrictBean in the "district" extra.
				Intent it = new Intent(RegisterActivity.this, DistrictsActivity.class);
				it.putExtra("districtId", "0");
				it.putExtra("title", "选择归属单位");
				it.putExtra("topOneSelect", false);
				it.putExtra("isorg", 0);
				startActivityForResult(it, REQUEST_CODE_DISTRICT);
			}
		});

		Button button_submit = (Button)findViewById(R.id.button_submit);
		button_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(verify()){
					doRegister();
				}
			}
		});
		
		editText_cardnumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String number = editText_cardnumber.getText().toString();
				// The check runs only when focus leaves the field and the field is not empty.
				if(!TextUtils.isEmpty(number) && !hasFocus){
					// Accepts exactly 15 digits, or 18 characters where the last may be a digit, X
					// or x.
					String regularExpression = "^(^\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$";
					if(number.matches(regularExpression)){
						// birth year taken from the ID card number; a 15-digit one has a two-digit
						// year of the 1900s
						String birthday = number.length() == 15 ? "19" + number.substring(6, 8) : number.substring(6, 10);
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
						Date bDate;
						try {
							// If parsing fails, the guardian fields and needParent are left as
							// they were.
							bDate = sdf.parse(birthday);
							
							Date now = new Date(System.currentTimeMillis());
							
							Calendar cnow = Calendar.getInstance();
							cnow.setTime(now);
							
							Calendar cb = Calendar.getInstance();
							cb.setTime(bDate);
							
							// Same year-only rule as the date picker.
							if((cnow.get(Calendar.YEAR) - cb.get(Calendar.YEAR)) < 16){
								needParent = true;
								layout_parent_name.setVisibility(View.VISIBLE);
								layout_parent_phone.setVisibility(View.VISIBLE);
							}else{
								needParent = false;
								layout_parent_name.setVisibility(View.GONE);
								layout_parent_phone.setVisibility(View.GONE);
							}
							
						} catch (ParseException e) {
							e.printStackTrace();
						}				
						
					}
				}
			}
		});
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only an OK result from the district request is used, and it must carry a DistrictBean. A
		// cancelled pick keeps the earlier areaId and label.
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_DISTRICT){
			DistrictBean bean = (DistrictBean) data.getSerializableExtra("district");
			areaId = bean.getDistrictId();
			areaName = bean.getDistrictName();			
			textView_district.setText(areaName);
		}
	}
	
	/**
	 * Checks run in a fixed order, and only the first failure is toasted before returning false.
	 * The guardian name and phone are checked only when needParent is true. The district check
	 * reads the label text, not areaId.
	 */
	private boolean verify(){
		
		boolean valid = false;
		
		spinner_cardType.getSelectedItemPosition();
		
		if(TextUtils.isEmpty(editText_cardnumber.getText().toString())){
			Toast.makeText(this, "证件号码不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(editText_username.getText().toString())){
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(editText_email.getText().toString())){
			Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
		}else if(!FormatCheckUtils.isEmail(editText_email.getText().toString())){
			Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(editText_mobile.getText().toString())){
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		}else if(!FormatCheckUtils.mobileCheck(editText_mobile.getText().toString())){
			Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
		}else if(editText_mobile.getText().toString().length() < 11){
			Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(textView_district.getText().toString())){
			Toast.makeText(this, "归属单位不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(editText_password.getText().toString())){
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(!editText_password.getText().toString().equals(editText_confirmpassword.getText().toString())){
			Toast.makeText(this, "密码前后不一致，请确认", Toast.LENGTH_SHORT).show();
		}else{
			if(needParent){
				if(TextUtils.isEmpty(editText_parent_name.getText().toString())){
					Toast.makeText(this, "监护人姓名不能为空", Toast.LENGTH_SHORT).show();
					return valid;
				}
				if(TextUtils.isEmpty(editText_parent_number.getText().toString())){
					Toast.makeText(this, "监护人电话不能为空", Toast.LENGTH_SHORT).show();
					return valid;
				}
			}
			valid = true;
		}
		
		return valid;
	}
	
	private void doRegister(){
		// A submit made while a registration is running is ignored.
		if(registerTask == null || registerTask.getStatus() != AsyncTask.Status.RUNNING){
			
			registerTask = new RegisterTask();
			registerTask.setListener(taskListener);
			
			TaskParams param = new TaskParams();
			
			param.put("areaId", areaId);
			param.put("email", editText_email.getText().toString());
			// Gender and card type are sent as spinner positions, so the codes follow the order of
			// the spinner items.
			param.put("gender", spinner_gender.getSelectedItemPosition());
			param.put("cardNumber", editText_cardnumber.getText().toString());
			param.put("idcardType", spinner_cardType.getSelectedItemPosition());
			param.put("mobile", editText_mobile.getText().toString());
			param.put("userName", editText_username.getText().toString());
			param.put("pwd", editText_password.getText().toString());
			// The guardian fields are always packed. RegisterTask copies them into the request
			// only when needParent is true.
			param.put("linkMan", editText_parent_name.getText().toString());
			param.put("linkPhone", editText_parent_number.getText().toString());
			
			String birthday = null;
			// DatePicker months count from 0, hence the +1. Month and day are zero-padded, so
			// month index 2 becomes "03" and day 12 stays "12".
			int month = datePicker_birthday.getMonth() + 1;
			int day = datePicker_birthday.getDayOfMonth();

			String monthString = null;
			String dayString = null;
			if(month < 10){
				monthString = String.format("0%d", month);
			}else{
				monthString = String.format("%d", month);
			}
			
			if(day < 10){
				dayString = String.format("0%d", day);
			}else{
				dayString = String.format("%d", day);
			}
			// Produces a year-month-day string joined by hyphens.
			birthday = String.format("%d-%s-%s", datePicker_birthday.getYear(),monthString,dayString);
			param.put("birthday",birthday);
			
			registerTask.execute(param);
		}
		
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

		// On failure, the server's message is shown only when a response exists. If the request
		// threw, nothing is shown.
		if(result == TaskResult.OK){
			Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
			finish();
		}else if(registerTask.getResponse() != null){
			Toast.makeText(this, registerTask.getResponse().getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	void onTaskCancel() {
		// Cancels the registration only while it is running.
		if(registerTask != null && registerTask.getStatus() == AsyncTask.Status.RUNNING){
			registerTask.cancel(true);
		}
	}

	class RegisterTask extends GenericTask{

		BaseMsgResponse response;
		
		public BaseMsgResponse getResponse(){
			return response;
		}
		
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			
			TaskParams param = params[0];
			
			try {
				
				RegisterRequest request = new RegisterRequest();
				request.setAreaId(param.getString("areaId"));
				request.setEmail(param.getString("email"));
				request.setGender(param.getInt("gender"));
				request.setIdcardCode(param.getString("cardNumber"));
				request.setIdcardType(param.getInt("idcardType"));
				request.setMobile(param.getString("mobile"));
				request.setUserName(param.getString("userName"));
				request.setUserPwd(param.getString("pwd"));
				request.setBirthDay(param.getString("birthday"));
				
				// needParent is read when the task runs, not when doRegister packed the fields.
				if(needParent){
					request.setLinkMan(param.getString("linkMan"));
					request.setLinkPhone(param.getString("linkPhone"));
				}
				
				response = VolunteerApplication.getInstance().getUserApi().register(request);
				
			} catch (Exception e) {
			}
			
			// Any exception from building or sending the request is swallowed. It leaves response
			// null, and the result is FAILED.
			return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}		
	}
}
