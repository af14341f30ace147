/*
 * All three buttons are wired in onCreate: two open further screens and one ends the session. Any
 * menu item closes the screen.
 */
package com.galrebex.volunteer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * "More" screen opened by BaseMainActivity.goMore() with the "currentUserId" extra. It leads to
 * the password change and help screens, and logging out returns RESULT_OK so the caller opens
 * the login screen.
 */
public class MoreInfoActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_info);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		getSupportActionBar().setTitle("更多");

		Button button_edit_password = (Button) findViewById(R.id.button_edit_password);
		button_edit_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreInfoActivity.this, EditMyPasswordActivity.class);
				// Passes on the id it received unchanged, which is null if the caller gave none.
				intent.putExtra("currentUserId", getIntent().getStringExtra("currentUserId"));
				startActivity(intent);
			}
		});

		Button button_help = (Button) findViewById(R.id.button_help);
		button_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MoreInfoActivity.this, MyHelpActivity.class));
			}
		});

		Button button_logout = (Button) findViewById(R.id.button_logout);
		button_logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// logout() runs before setResult and finish, so the caller only sees RESULT_OK
				// after it has returned.
				VolunteerApplication.getInstance().logout();
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, not only home, closes the screen without setting a result, so the
		// caller gets RESULT_CANCELED.
		finish();
		return true;
	}
}
