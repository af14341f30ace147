/*
 * Static help screen that only sets its layout and defines no other behavior.
 */
package com.galrebex.volunteer;

import android.app.Activity;
import android.os.Bundle;

public class MyHelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_help);
	}
}
