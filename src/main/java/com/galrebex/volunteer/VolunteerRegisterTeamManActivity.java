/*
 * Builds a screen whose action bar offers a drop-down list and whose swipeable pager holds four
 * pages, each a VolunteerRegisterTeamManFragment given a different selectType. The user object
 * arrives as the "user" intent extra. Its id and area id go into every page's arguments, and it is
 * passed on unchanged when the second drop-down entry opens VolunteerRegisterManActivity.
 */
package com.galrebex.volunteer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.galrebex.volunteer.bean.UserBean;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TitlePageIndicator;

public class VolunteerRegisterTeamManActivity extends SherlockFragmentActivity {

	private ViewPager pager;
	private VolunteerRegisterTeamFragmentAdapter adapter;
	/**
	 * Read from the launching intent at the end of setupView; both the page adapter and the
	 * navigation listener use it.
	 */
	private UserBean user;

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
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		getSupportActionBar().setTitle("注册管理");
		getSupportActionBar()
				.setListNavigationCallbacks(
						new ArrayAdapter<String>(
								VolunteerRegisterTeamManActivity.this,
								android.R.layout.simple_list_item_1,
								new String[] { "团队注册管理", "志愿者注册管理"}),
						new ActionBar.OnNavigationListener() {

							@Override
							public boolean onNavigationItemSelected(
									int itemPosition, long itemId) {
								// Picking the first entry does nothing and still reports the event
								// as handled. Picking the second starts the other activity with
								// CLEAR_TOP and SINGLE_TOP, and finish() takes this one off the
								// back stack. Any other position returns false.
								switch (itemPosition) {
								case 0:
   
									break;
								case 1:
									Intent intent = new Intent(
											VolunteerRegisterTeamManActivity.this,
											VolunteerRegisterManActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.putExtra("user", user);
									startActivity(intent);
									finish();
									break;
								default:
									return false;
								}
								return true;
							}
						});

		adapter = new VolunteerRegisterTeamFragmentAdapter(
				getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// getExtras() must be non-null and hold a serializable "user" entry; getItem dereferences
		// this field, so no page may be built before it is set.
		user = (UserBean) getIntent().getExtras().getSerializable("user");
	}

	class VolunteerRegisterTeamFragmentAdapter extends FragmentPagerAdapter
			implements IconPagerAdapter {

		public VolunteerRegisterTeamFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getIconResId(int index) {
			return 0;
		}

		@Override
		public Fragment getItem(int position) {

			// Every page gets the same user id and district id and differs only in selectType.
			Bundle bundle = new Bundle();
			bundle.putString("currentUserId", user.getUserId());
			bundle.putString("districtId", user.getAreaId());
			// Positions map to selectType out of order: 0 sends 3, 1 sends 1, 2 sends 0 and 3
			// sends 2. The titles in getPageTitle follow the same positions.
			switch (position) {
			case 0:
				bundle.putInt("selectType", 3);
				break;
			case 1:
				bundle.putInt("selectType", 1);
				break;
			case 2:
				bundle.putInt("selectType", 0);
				break;
			case 3:
				bundle.putInt("selectType", 2);
				break;
			}
			return Fragment.instantiate(
					VolunteerRegisterTeamManActivity.this,
					VolunteerRegisterTeamManFragment.class.getName(), bundle);
		}

		@Override
		public int getCount() {
			// Four pages: getItem sets selectType only for positions 0 to 3, and the default
			// branch of getPageTitle names position 3.
			return 4;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			switch (position) {
			case 0:
				title = " 查询所有";
				break;
			case 1:
				title = "查询已审批";
				break;
			case 2:
				title = "查询未审批";
				break;
				
			default:
				title = "查询不通过审批";
				break;
			}
			return title;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
