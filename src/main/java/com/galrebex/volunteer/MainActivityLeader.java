/*
 * Home screen for a leader account. On creation it sets its layout, fills the header with the
 * name, service time, level and points of the inherited `userbean`, wires each button to open
 * another screen with user ids as extras, and then calls `initUserHeadView`. Most handlers pass
 * ids from `userbean` or forward the `userType` extra this activity was started with. The
 * user-home screen is opened for a result, and an OK reply closes this screen.
 */
package com.galrebex.volunteer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrebex.volunteer.api.message.mission.FindMissionRequest;

public class MainActivityLeader extends BaseMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before `setupView`, because every `findViewById` there looks up a
		// view in this layout.
		setContentView(R.layout.activity_main_leader);

		setupView();

		initUserHeadView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setupView() {

		TextView textView_userName = (TextView) findViewById(R.id.textView_userName);
		textView_userName.setText(userbean.getUserName());

		TextView textView_service_time = (TextView) findViewById(R.id.textView_service_time);
		// Integer division by 60 drops the remainder, so a value of 150 shows as "2小时" and 59
		// shows as "0小时".
		textView_service_time.setText(String.format("%d小时", userbean.getServiceTime() / 60));

		TextView textView_lv = (TextView) findViewById(R.id.textView_lv);
		textView_lv.setText(String.valueOf(userbean.getVvalue()));

		TextView textView_integral = (TextView) findViewById(R.id.textView_integral);
		textView_integral.setText(String.valueOf(userbean.getIntegral()));

		Button button_news = (Button) findViewById(R.id.button_news);
		button_news.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivityLeader.this, VolunteerNewsActivity.class);
				intent.putExtra("close", true);
				startActivity(intent);
			}
		});

		Button button_pmnews = (Button) findViewById(R.id.button_pmnews);
		button_pmnews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindMissionRequest request = new FindMissionRequest();
				// A missing `userbean` sends a null current user id instead of blocking the click.
				request.setCurrentUserId(userbean != null ? userbean.getUserId() : null);
				// The district is a fixed id rather than the user's own area, which the search
				// buttons below take from `getAreaId`.
				request.setDistrictId("b0dc9771d14211e18718000aebf5352e");
				Intent intent = new Intent(MainActivityLeader.this, SearchProjectsActivity.class);
				intent.putExtra("request", request);
				intent.putExtra("title", "项目动态");
				intent.putExtra("showState", false);
				startActivity(intent);
			}
		});

		Button button_pm = (Button) findViewById(R.id.button_pm);
		button_pm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When `userbean` is null the click does nothing.
				if (userbean != null) {
					Intent intent = new Intent(MainActivityLeader.this, ProjectManagerActivity.class);
					intent.putExtra("currentUserId", userbean.getUserId());
					// The `userType` extra is forwarded unchanged from the intent that opened this
					// screen, and may be null if it was never set.
					intent.putExtra("userType", getIntent().getStringExtra("userType"));
					startActivity(intent);
				}
			}
		});

		Button button_myinfo = (Button) findViewById(R.id.button_myinfo);
		button_myinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivityLeader.this, MyInfoActivity.class);
				intent.putExtra("currentUserId", userbean.getUserId());
				startActivity(intent);
			}
		});

		Button button_registration = (Button) findViewById(R.id.button_registration);
		button_registration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivityLeader.this, MyProjectsActivity.class);
				intent.putExtra("userType", getIntent().getStringExtra("userType"));
				intent.putExtra("currentUserId", userbean.getUserId());
				startActivity(intent);
			}
		});

		Button button_search = (Button) findViewById(R.id.button_search);
		button_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivityLeader.this, SearchActivity.class);
				intent.putExtra("districtId", userbean.getAreaId());
				intent.putExtra("currentUserId", userbean.getUserId());
				startActivity(intent);
			}
		});

		// Opens the same search screen as `button_search` with the same extras, plus `isQinzi` set
		// to 1.
		Button button_search_qinzi = (Button) findViewById(R.id.button_search_qinzi);
		button_search_qinzi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivityLeader.this, SearchActivity.class);
				intent.putExtra("districtId", userbean.getAreaId());
				intent.putExtra("currentUserId", userbean.getUserId());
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
				Intent intent = new Intent(MainActivityLeader.this, StatuActivity.class);
				intent.putExtra("userId", userbean.getUserId());
				intent.putExtra("currentUserId", userbean.getUserId());
				intent.putExtra("user", userbean);
				// Request code 2 is the only code that `onActivityResult` reacts to.
				startActivityForResult(intent, 2);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a cancelled result from the user-home screen, leaves this
		// screen open.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			finish();
		}
	}
}
