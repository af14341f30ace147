package com.galrebex.volunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galrebex.utils.UpdateUtils;

/**
 * Guide shown by SplashActivity on the first launch of a newer app version. Entering records the
 * installed version, so later launches skip the guide, then opens the login screen.
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		Button button_enter = (Button) findViewById(R.id.button_enter);
		button_enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VolunteerApplication.getInstance().setVersion(
						UpdateUtils.getAppVersion(GuideActivity.this));
				Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
