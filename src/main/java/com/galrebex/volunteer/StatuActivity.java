/*
 * Shows two swipeable, titled feeds of status posts and lets the user write a new post.
 * StatusFragmentAdapter builds a StatusFragment for each tab from a GetStatusRequest carrying the
 * current and target user ids from the intent, with setUser false for tab 0 and true for tab 1,
 * and keeps each fragment it builds. The action bar's post item opens WriteStatusActivity. When
 * that returns RESULT_OK, onActivityResult notifies each kept fragment through
 * IPostStatusOkCallback.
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
import com.galrebex.volunteer.api.message.user.GetStatusRequest;
import com.galrebex.volunteer.bean.StatusBean;
import com.galrebex.volunteer.bean.UserBean;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class StatuActivity extends SherlockFragmentActivity {
	private StatusFragmentAdapter adapter;
	private ViewPager pager;
	/**
	 * Profile passed in the intent extras as a Serializable and handed to each fragment's
	 * arguments.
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
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle("我的空间");
		// getExtras() must not be null here, so this activity has to be started with extras.
		user = (UserBean) getIntent().getExtras().getSerializable("user");
		adapter = new StatusFragmentAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		// The indicator takes its tab titles from getPageTitle.
		indicator.setViewPager(pager);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by title text because the post item is added without an id; any other
		// item, such as home-up, closes the screen.
		if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.post_status))) {
			Intent intent = new Intent(StatuActivity.this,
					WriteStatusActivity.class);
			intent.putExtra("currentUserId", getIntent().getStringExtra("currentUserId"));
			// Request code 101: a successful post is handed on to the feeds in onActivityResult.
			startActivityForResult(intent, 101);
		} else {
			finish();
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(getString(R.string.post_status))
				.setIcon(R.drawable.post_status)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101 && resultCode == RESULT_OK) {
			// Each fragment must implement IPostStatusOkCallback or this cast throws; null is
			// passed, so the fragments learn only that a post succeeded.
			for (Fragment fragment : adapter.getFragments()) {
				((IPostStatusOkCallback) fragment).onPostSuccess(null);
			}
		}
	}

	class StatusFragmentAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {
		/**
		 * Filled by getItem, which FragmentPagerAdapter calls only when it needs a new fragment
		 * for a position.
		 */
		List<Fragment> fragments;

		public StatusFragmentAdapter(FragmentManager fm) {
			super(fm);
			fragments = new ArrayList<Fragment>();
		}

		public List<Fragment> getFragments() {
			return fragments;
		}

		@Override
		public int getIconResId(int index) {
			return 0;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Bundle bundle = new Bundle();
			GetStatusRequest request = new GetStatusRequest();
			// Both tabs get the same two ids; only the setUser flag below tells them apart.
			request.setCurrentUserId(getIntent().getStringExtra("currentUserId"));
			request.setUserId(getIntent().getStringExtra("userId"));
			bundle.putSerializable("request", request);
			bundle.putSerializable("user", user);
			switch (position) {
			case 0:
				request.setUser(false);
				break;
			case 1:
				request.setUser(true);
				break;
			}
			fragment = Fragment.instantiate(StatuActivity.this,
					StatusFragment.class.getName(), bundle);
			fragments.add(fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			// Two tabs, positions 0 and 1, matching the cases in getItem and getPageTitle.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			switch (position) {
			case 0:
				title = "最新动态";
				break;
			case 1:
				title = "我的动态";
				break;
			default:
				// Any position past 1 would get the second tab's title, but getCount keeps such
				// positions from being asked for.
				title = "我的动态";
			}
			return title;
		}

	}

	/**
	 * Fragments in the pager are cast to this in onActivityResult after a successful post.
	 */
	public interface IPostStatusOkCallback {
		void onPostSuccess(StatusBean status);
	}
}
