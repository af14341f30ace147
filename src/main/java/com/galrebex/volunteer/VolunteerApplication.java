/*
 * Keeps a process-wide instance, set in onCreate and reached through getInstance, together with
 * one user API, one mission API and one location option that callers share. It registers
 * UserAccountModel with the ORM database under a fixed name. It wraps preference keys for account,
 * password, token, auto-login flag and version. saveAccountInfo writes the account to the
 * preferences and also updates or adds one database row for it.
 */
package com.galrebex.volunteer;

import android.app.Application;

import com.baidu.location.LocationClientOption;
import com.orm.androrm.DatabaseAdapter;
import com.orm.androrm.Filter;
import com.orm.androrm.Model;
import com.orm.androrm.QuerySet;
import com.galrebex.utils.PreferencesConfig;
import com.galrebex.volunteer.api.mission.IMissionApi;
import com.galrebex.volunteer.api.mission.MissionApi;
import com.galrebex.volunteer.api.user.IUserApi;
import com.galrebex.volunteer.api.user.UserApi;
import com.galrebex.volunteer.model.UserAccountModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VolunteerApplication extends Application {
	/**
	 * Null until onCreate runs, so getInstance must not be used before the application is created.
	 */
	private static VolunteerApplication instance;

	private IUserApi userApi;
	private IMissionApi missionApi;

	private LocationClientOption mClientOption;

	public static final String BAIDU_MAP_KEY = "YOUR_BAIDU_MAP_KEY";

	public static VolunteerApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		instance = this;
		userApi = new UserApi();
		missionApi = new MissionApi();
		// Built once; getLocationClientOption hands every caller this same object.
		mClientOption = new LocationClientOption();
		mClientOption.setOpenGps(true);
		mClientOption.setAddrType("notAddr");
		mClientOption.setCoorType("bd09ll");
		mClientOption.setScanSpan(5000);
		mClientOption.disableCache(true);
		mClientOption.setPriority(1);
		createUserAccountDb();
		super.onCreate();
	}

	private void createUserAccountDb() {
		List<Class<? extends Model>> models = new ArrayList<Class<? extends Model>>();
		models.add(UserAccountModel.class);
		// The name is set on the class before getInstance, so the adapter uses it.
		DatabaseAdapter.setDatabaseName("volunteer_user");
		DatabaseAdapter adapter = DatabaseAdapter.getInstance(this);
		adapter.setModels(models);
	}

	public IUserApi getUserApi() {
		return userApi;
	}

	public IMissionApi getMissionApi() {
		return missionApi;
	}

	private final String PRE_TOKEN = "token";

	private final String PRE_ACCOUNT = "account";
	private final String PRE_PWD = "password";
	private final String PRE_AUTO_LOGIN = "autoLogin";
	/**
	 * Stored values live under this exact key text; changing it would stop reading existing
	 * values.
	 */
	private final String PRE_VERSION = "verson";

	public void saveAccountInfo(String account, String password) {
		PreferencesConfig.getInstance(this).setString(PRE_ACCOUNT, account);
		PreferencesConfig.getInstance(this).setString(PRE_PWD, password);
		Filter filter = new Filter();

		filter.is("userId", account);
		// Loads all rows and compares userId ignoring case. The first match gets the new password
		// and the method returns; otherwise a new row is saved. For example, saving "alice"
		// updates a row stored as "Alice".
		QuerySet<UserAccountModel> datas = UserAccountModel.objects(this,
				UserAccountModel.class);
		if (datas.count() > 0) {
			Iterator<UserAccountModel> it = datas.toList().iterator();
			while (it.hasNext()) {
				UserAccountModel item = it.next();
				if (item.getUserId().equalsIgnoreCase(account)) {
					item.setUserPassword(password);
					item.save(this);
					return;
				}
			}
		}
		UserAccountModel model = new UserAccountModel();
		model.setUserId(account);
		model.setUserPassword(password);
		model.save(this);

	}

	/**
	 * Stores 1 or 0; isAutoLogin is true only for 1, and an unset value reads as 0.
	 */
	public void setAutologin(boolean on) {
		if (on) {
			PreferencesConfig.getInstance(this).setInt(PRE_AUTO_LOGIN, 1);
		} else {
			PreferencesConfig.getInstance(this).setInt(PRE_AUTO_LOGIN, 0);
		}
	}

	public boolean isAutoLogin() {
		return PreferencesConfig.getInstance(this).getInt(PRE_AUTO_LOGIN, 0) == 1;
	}

	public String getAccount() {
		// The account, password and token getters return an empty string when nothing has been
		// saved.
		return PreferencesConfig.getInstance(this).getString(PRE_ACCOUNT, "");
	}

	public String getPassword() {
		return PreferencesConfig.getInstance(this).getString(PRE_PWD, "");
	}

	public void saveToken(String newToken) {
		PreferencesConfig.getInstance(this).setString(PRE_TOKEN, newToken);
	}

	public String getToken() {
		return PreferencesConfig.getInstance(this).getString(PRE_TOKEN, "");
	}

	/**
	 * Clears the auto-login flag, the stored password and the token, but leaves the saved account
	 * name and the database rows.
	 */
	public void logout() {
		setAutologin(false);
		PreferencesConfig.getInstance(this).setString(PRE_PWD, "");
		saveToken("");
	}

	public LocationClientOption getLocationClientOption() {
		return mClientOption;
	}

	public int getVersion() {
		// Reads 0 when no version has been stored.
		return PreferencesConfig.getInstance(this).getInt(PRE_VERSION, 0);
	}

	public void setVersion(int version) {
		PreferencesConfig.getInstance(this).setInt(PRE_VERSION, version);
	}
}
