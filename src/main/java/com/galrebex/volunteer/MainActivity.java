/*
 * Home screen for ordinary users and guests. A null inherited userbean means a guest. setupView
 * fills in the name, service hours, level and points, using guest defaults when there is no user.
 * It also wires the buttons: the project feed, news, search and more open for anyone, while
 * personal sections send guests to goLogin. When the profile screen returns RESULT_OK, the login
 * screen is opened and this one closes.
 */
package com.galrebex.volunteer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrebex.volunteer.api.message.mission.FindMissionRequest;

public class MainActivity extends BaseMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// setupView must follow setContentView because it looks up views from the layout.
		setupView();

		initUserHeadView();

	}

	private void setupView() {

		TextView textView_userName = (TextView) findViewById(R.id.textView_userName);
		if (userbean == null) {
			textView_userName.setText("游客");
		} else {
			textView_userName.setText(userbean.getUserName());
		}
		TextView textView_service_time = (TextView) findViewById(R.id.textView_service_time);
		if (userbean == null) {
			textView_service_time.setText(String.format("%d小时", 0));
		} else {
			// Service time is divided by 60 using integer division; for example, 150 shows as 2
			// hours.
			textView_service_time.setText(String.format("%d小时", userbean.getServiceTime() / 60));
		}
		TextView textView_lv = (TextView) findViewById(R.id.textView_lv);
		if (userbean == null) {
			textView_lv.setText("0");
		} else {
			textView_lv.setText(String.valueOf(userbean.getVvalue()));
		}
		TextView textView_integral = (TextView) findViewById(R.id.textView_integral);
		if (userbean == null) {
			textView_integral.setText("0");
		} else {
			textView_integral.setText(String.valueOf(userbean.getIntegral()));
		}
		Button button_pm = (Button) findViewById(R.id.button_pm);
		button_pm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The project feed gets a prepared request with a fixed district id and a null
				// user id for guests, and showState false.
				FindMissionRequest request = new FindMissionRequest();
				request.setCurrentUserId(userbean != null ? userbean.getUserId() : null);
				request.setDistrictId("b0dc9771d14211e18718000aebf5352e");
				Intent intent = new Intent(MainActivity.this, SearchProjectsActivity.class);
				intent.putExtra("request", request);
				intent.putExtra("title", "项目动态");
				intent.putExtra("showState", false);
				startActivity(intent);
			}
		});

		Button button_zx = (Button) findViewById(R.id.button_zx);
		button_zx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, VolunteerNewsActivity.class);
				intent.putExtra("close", true);
				startActivity(intent);
			}
		});

		Button button_mypm = (Button) findViewById(R.id.button_mypm);
		button_mypm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// My projects, my info and the user home all require a logged-in user; guests are
				// sent to login instead.
				if (userbean == null) {
					goLogin();
				} else {
					Intent intent = new Intent(MainActivity.this, MyProjectsActivity.class);
					intent.putExtra("currentUserId", userbean.getUserId());
					startActivity(intent);
				}
			}
		});

		Button button_document = (Button) findViewById(R.id.my_document);
		button_document.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (userbean == null) {
					goLogin();
				} else {
					Intent intent = new Intent(MainActivity.this, MyInfoActivity.class);
					intent.putExtra("currentUserId", userbean.getUserId());
					startActivity(intent);
				}
			}
		});

		Button button_search = (Button) findViewById(R.id.button_search);
		button_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SearchActivity.class);
				// Search passes the user's area and id, both null for a guest.
				intent.putExtra("districtId", userbean != null ? userbean.getAreaId() : null);
				intent.putExtra("currentUserId", userbean != null ? userbean.getUserId() : null);
				startActivity(intent);
			}
		});

		Button button_searchqinzi = (Button) findViewById(R.id.button_search_qingzi);
		button_searchqinzi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SearchActivity.class);
				intent.putExtra("districtId", userbean != null ? userbean.getAreaId() : null);
				intent.putExtra("currentUserId", userbean != null ? userbean.getUserId() : null);
				// Opens the same search screen with the isQinzi extra set to 1.
				intent.putExtra("isQinzi", 1);
				startActivity(intent);
			}
		});

		Button button_more = (Button) findViewById(R.id.button_more);
		button_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goMore();
			}
		});

		Button button_user_home = (Button) findViewById(R.id.button_user_home);
		button_user_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userbean == null) {
					goLogin();
				} else {
					Intent intent = new Intent(MainActivity.this, StatuActivity.class);
					intent.putExtra("userId", userbean.getUserId());
					intent.putExtra("currentUserId", userbean != null ? userbean.getUserId() : null);
					intent.putExtra("user", userbean);
					// Request code 2 is the one that onActivityResult checks.
					startActivityForResult(intent, 2);
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the profile screen returns RESULT_OK, the login screen is started and this one
		// finishes.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
