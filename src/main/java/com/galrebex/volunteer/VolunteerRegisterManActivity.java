/*
 * Shows a three-page swipeable list of volunteer registrations for the user passed in the
 * launching intent, with a title indicator above the pager. Every page is a
 * VolunteerRegisterManFragment that gets the same user fields and a different selectType taken
 * from its page position. The action bar's list navigation offers a second entry that opens
 * VolunteerRegisterTeamManActivity with the same user and closes this screen. The user field is
 * shared by the navigation callback and the pager adapter, so both depend on it being read from
 * the intent.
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

public class VolunteerRegisterManActivity extends SherlockFragmentActivity {
  private ViewPager pager;
  private VolunteerRegisterFragmentAdapter adapter;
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
    // List navigation puts the two-entry dropdown in place of plain tabs, and the title is still
    // shown alongside it.
    getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
    getSupportActionBar().setDisplayOptions(
        ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
    getSupportActionBar().setTitle("注册管理");
    getSupportActionBar().setListNavigationCallbacks(new ArrayAdapter<String>(
        this, android.R.layout.simple_list_item_1, new String[] { "志愿者注册管理", "团队注册管理" }),
        new ActionBar.OnNavigationListener() {
          @Override
          public boolean onNavigationItemSelected(int itemPosition, long itemId) {
            // Entry 0 is this screen, so nothing happens. Entry 1 moves to the team screen. Any
            // other position reports the event as unhandled.
            switch (itemPosition) {
            case 0:

              break;
            case 1:
              Intent intent = new Intent(VolunteerRegisterManActivity.this,
                  VolunteerRegisterTeamManActivity.class);
              // setFlags replaces any flags already on the intent, and addFlags then adds
              // SINGLE_TOP, so both flags end up set.
              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
              intent.putExtra("user", user);
              startActivity(intent);
              // Finishing here means Back from the team screen does not return to this one.
              finish();
              break;
            default:
              return false;
            }
            return true;
          }
        });
    adapter = new VolunteerRegisterFragmentAdapter(getSupportFragmentManager());
    pager = (ViewPager) findViewById(R.id.pager);
    pager.setAdapter(adapter);
    TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
    indicator.setViewPager(pager);

    // The launching intent must carry a Serializable UserBean under "user", because getExtras()
    // returns null when an intent has no extras.
    user = (UserBean) getIntent().getExtras().getSerializable("user");

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  class VolunteerRegisterFragmentAdapter extends FragmentPagerAdapter
      implements IconPagerAdapter {
    public VolunteerRegisterFragmentAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getIconResId(int index) {
      // Every page returns 0, so the indicator is given no icon resource.
      return 0;
    }

    @Override
    public Fragment getItem(int position) {
      // All three pages get the same user fields, and only selectType differs. On a fresh start
      // the fragment reads only currentUserId, districtId and selectType from these arguments.
      Bundle bundle = new Bundle();
      bundle.putString("currentUserId", user.getUserId());
      bundle.putString("username", user.getUserName());
      bundle.putString("idcardCode", user.getIdcardCode());
      bundle.putString("mobile", user.getMobile());
      bundle.putString("districtId", user.getAreaId());
      switch (position) {
      case 0:
        bundle.putInt("selectType", 0);
        break;
      case 1:
        bundle.putInt("selectType", 1);
        break;
      case 2:
        bundle.putInt("selectType", 2);
        break;
      default:
        break;
      }
      // Built by reflection with the bundle as arguments. FragmentPagerAdapter calls getItem only
      // when no fragment exists yet for a position.
      return Fragment.instantiate(
          VolunteerRegisterManActivity.this,
          VolunteerRegisterManFragment.class.getName(), bundle);
    }

    @Override
    public int getCount() {
      // Must stay in step with the cases in getItem and getPageTitle, which cover positions 0 to
      // 2.
      return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      String title;
      switch (position) {
      case 0:
        title = "未审核志愿者";
        break;
      case 1:
        title = "已审核志愿者";
        break;
      case 2:
        title = "未通过审核志愿者";
        break;
      default:
        // Positions outside 0 to 2 fall back to the first page's title.
        title = "未审核志愿者";
        break;
      }
      return title;
    }
  }
}
