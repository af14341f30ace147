/*
 * Hosts a three-page swipeable view of the user's projects, with a title strip above the pager.
 * The adapter builds each page as a MyProjectsFreagment. Each page gets the intent's currentUserId
 * and userType, plus a missionState and selection pair chosen by position. Titles come from
 * getPageTitle, and selecting any options item closes the activity.
 */
package com.galrebex.volunteer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TitlePageIndicator;

public class MyProjectsActivity extends SherlockFragmentActivity {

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
		// setDisplayOptions replaces the whole flag set, so the logo stays off and up plus title
		// are on whatever the earlier calls set.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle("我的项目");
		adapter = new VolunteerFragmentAdapter(getSupportFragmentManager());

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		// The indicator is bound after the adapter is attached, and it takes its tab titles from
		// getPageTitle.
		TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, including the up arrow, simply closes the screen.
		finish();
		return true;
	}

	class VolunteerFragmentAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {

		public VolunteerFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getIconResId(int index) {
			// Zero means no icon for any page.
			return 0;
		}

		@Override
		public Fragment getItem(int position) {

			// FragmentPagerAdapter calls this only when no fragment exists yet for the position,
			// so each page's arguments are fixed when it is first created.
			Bundle bundle = new Bundle();
			bundle.putString("currentUserId",
					getIntent().getStringExtra("currentUserId"));
			bundle.putString("userType", getIntent().getStringExtra("userType"));
			switch (position) {
			case 0:
				bundle.putString("missionState", "35,50");
				bundle.putString("selection", "1");
				break;
			// Same missionState as page 0, but selection "4" instead of "1".
			case 1:
				bundle.putString("missionState", "35,50");
				bundle.putString("selection", "4");
				break;
			case 2:
				bundle.putString("missionState", "100,1000");
				bundle.putString("selection", "1");
				break;
			}
			return Fragment.instantiate(MyProjectsActivity.this,
					MyProjectsFreagment.class.getName(), bundle);
		}

		@Override
		public int getCount() {
			// Must match the cases in getItem; a higher position would get a fragment with no
			// missionState or selection.
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			String title = "";
			switch (position) {
			case 0:
				title = "参与中的项目";
				break;
			case 1:
				title = "待通过的项目";
				break;
			case 2:
				title = "已完成的项目";
				break;
			// An unknown position falls back to the first page's title.
			default:
				title = "参与中的项目";
				break;
			}
			return title;
		}
	}
}
