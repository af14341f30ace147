/*
 * Lets the user enter a name, mobile number and ID card code, then returns them to the calling
 * activity as result extras with RESULT_OK; the caller runs the search itself.
 */
package com.galrebex.volunteer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * 注册信息搜索条件，结果通过 setResult 返回给调用方
 * 
 */
public class SearchRegisterActivity extends SherlockActivity {

	private EditText  idcardCodeEdit;
	private EditText  userNameEdit;
	private EditText  mobileEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setTitle("搜索");
		setContentView(R.layout.activity_search_register);
		
		initView();
	}
	
	private void initView()
	{
		userNameEdit = (EditText) findViewById(R.id.user_name);
		mobileEdit = (EditText) findViewById(R.id.mobile);
		idcardCodeEdit = (EditText) findViewById(R.id.idcard_code);
		
		Button search = (Button)findViewById(R.id.button_search);
		search.setOnClickListener(new View.OnClickListener () {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Only the name is trimmed; mobile and ID card code are returned as typed, and
				// empty fields come back as empty strings.
				intent.putExtra("username", userNameEdit.getText().toString().trim());
				intent.putExtra("mobile", mobileEdit.getText().toString());
				intent.putExtra("idcard_code", idcardCodeEdit.getText().toString());
				
				setResult(RESULT_OK, intent);
				finish();
			}
			
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
			// 点击ActionBar中的图标相当于点击Home键
			case android.R.id.home: 
				// Leaving through the up arrow sets no result, so the caller receives
				// RESULT_CANCELED and no extras.
				finish();
				break;
			default: 
			  flag = super.onOptionsItemSelected(item);
			  break;
		}
		return flag;
	}
}
