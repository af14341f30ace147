/*
 * Hosts three VolunteerFragement pages in a ViewPager with a title indicator. Each page gets the
 * same intent extras plus its own "selections" string. An action-bar item opens
 * SearchVolunteerActivity with the current user id and mission id, and any other item finishes the
 * activity.
 */
package com.galrebex.volunteer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TitlePageIndicator;

/**
 * 选择志愿者 显示已录用、未录用、和新报名
 * */

public class VolunteerActivity extends SherlockFragmentActivity {
	private ViewPager pager;
	private VolunteerFragmentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_volunteer);
		setupView();
	}

	@SuppressLint("NewApi")
	private void setupView() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		// setDisplayOptions replaces the whole option set, leaving only home-as-up and the title.
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle("志愿者");
		adapter = new VolunteerFragmentAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		// The indicator takes its labels from the adapter's getPageTitle.
		indicator.setViewPager(pager);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item gets no id, so onOptionsItemSelected recognises it by its title.
		menu.add(getString(R.string.add_volunteer)).setIcon(R.drawable.add_volunteer)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Titles are compared ignoring case; an item whose title differs leads to finish.
		if (item.getTitle().toString()
				.equalsIgnoreCase(getString(R.string.add_volunteer))) {
			Intent i = new Intent(this, SearchVolunteerActivity.class);
			i.putExtra("currentUserId",
					getIntent().getStringExtra("currentUserId"));
			i.putExtra("mission_id",
					getIntent().getStringExtra("mission_id"));
			startActivity(i);
		} else {
			finish();
		}
		return true;
	};

	/**
	 * A FragmentPagerAdapter keeps the fragments it creates, so getItem runs only when the manager
	 * holds no fragment for that position yet.
	 */
	class VolunteerFragmentAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {

		public VolunteerFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getIconResId(int index) {
			// 0 means no icon for any page.
			return 0;
		}

		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			bundle.putString("currentUserId",
					getIntent().getStringExtra("currentUserId"));
			bundle.putString("mission_id",
					getIntent().getStringExtra("mission_id"));
			// missionState falls back to 50 when the intent does not carry it.
			bundle.putInt("missionState", getIntent()
					.getIntExtra("missionState", 50));
			// Position 0 gets "4", position 1 gets "1" and position 2 gets "0,4"; any other
			// position gets no selections.
			switch (position) {
			case 0: {
				bundle.putString("selections", "4");
				break;
			}
			case 1:
				bundle.putString("selections", "1");
				break;
			case 2:
				bundle.putString("selections", "0,4");
				break;
			default:
				break;
			}
			return Fragment.instantiate(VolunteerActivity.this,
					VolunteerFragement.class.getName(), bundle);
		}

		@Override
		public int getCount() {
			// Must match the cases handled in getItem and getPageTitle.
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title;
			switch (position) {
			case 0:
				title = "新报名";
				break;
			case 1:
				title = "已录用";
				break;
			case 2:
				title = "未录用";
				break;
			// Same title as position 2; getCount never allows a position past 2.
			default:
				title = "未录用";
				break;
			}
			return title;
		}
	}
}
