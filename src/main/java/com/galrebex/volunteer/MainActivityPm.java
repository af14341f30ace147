/*
 * Home screen for a project-manager account. It sets the layout, shows the header stats from the
 * inherited `userbean`, binds each button to launch a related screen with user ids or the whole
 * user object as extras, and then calls `initUserHeadView`. Most handlers forward the `userType`
 * extra received at launch. When the user-home screen returns OK under request code 2, it calls
 * `goLogin` and then closes this screen.
 */
package com.galrebex.volunteer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class MainActivityPm extends BaseMainActivity {

	@SuppressWarnings("unused")
	private static final String TAG = MainActivityPm.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// `setupView` looks up views in this layout, so the layout has to be set first.
		setContentView(R.layout.activity_main_pm);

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
		// Truncating division: a value of 125 displays as "2小时".
		textView_service_time.setText(String.format("%d小时", userbean.getServiceTime() / 60));

		TextView textView_lv = (TextView) findViewById(R.id.textView_lv);
		textView_lv.setText(String.valueOf(userbean.getVvalue()));

		TextView textView_integral = (TextView) findViewById(R.id.textView_integral);
		textView_integral.setText(String.valueOf(userbean.getIntegral()));

		ImageView imageView_userhead = (ImageView) findViewById(R.id.imageView_userhead);

		Button button_news = (Button) findViewById(R.id.button_news);
		button_news.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivityPm.this, VolunteerNewsActivity.class);
				intent.putExtra("close", true);
				startActivity(intent);
			}
		});

		Button button_reg_man = (Button) findViewById(R.id.button_reg_man);
		button_reg_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivityPm.this, VolunteerRegisterManActivity.class);
				// The whole `userbean` is passed as an extra, so the target screen gets its own
				// copy of the user object.
				intent.putExtra("user", userbean);
				startActivity(intent);
			}
		});

		Button button_pm = (Button) findViewById(R.id.button_pm);
		button_pm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored while `userbean` is null, and no screen opens.
				if (userbean != null) {
					Intent intent = new Intent(MainActivityPm.this, ProjectManagerActivity.class);
					intent.putExtra("currentUserId", userbean.getUserId());
					// Forwards the `userType` extra from the launching intent, which is null when
					// it was not supplied.
					intent.putExtra("userType", getIntent().getStringExtra("userType"));
					startActivity(intent);
				}
			}
		});

		Button button_myinfo = (Button) findViewById(R.id.button_myinfo);
		button_myinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivityPm.this, MyInfoActivity.class);
				intent.putExtra("currentUserId", userbean.getUserId());
				startActivity(intent);
			}
		});

		Button button_registration = (Button) findViewById(R.id.button_registration);
		button_registration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivityPm.this, MyProjectsActivity.class);
				intent.putExtra("userType", getIntent().getStringExtra("userType"));
				intent.putExtra("currentUserId", userbean.getUserId());
				startActivity(intent);
			}
		});

		Button button_search = (Button) findViewById(R.id.button_search);
		button_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivityPm.this, SearchActivity.class);
				// The district passed to search is the user's own area id.
				intent.putExtra("districtId", userbean.getAreaId());
				intent.putExtra("currentUserId", userbean.getUserId());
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
				Intent intent = new Intent(MainActivityPm.this, StatuActivity.class);
				intent.putExtra("userId", userbean.getUserId());
				intent.putExtra("currentUserId", userbean.getUserId());
				intent.putExtra("user", userbean);
				// Request code 2 ties this launch to the check in `onActivityResult`.
				startActivityForResult(intent, 2);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 2 triggers the login screen and closes this one;
		// other results keep it open.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			goLogin();
			finish();
		}
	}
}
