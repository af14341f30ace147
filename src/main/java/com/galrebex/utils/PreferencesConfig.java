/*
 * Process-wide wrapper around the default SharedPreferences that stores every value as a string.
 * The int, long and float accessors write through String.valueOf and parse the string back on
 * read. Callers reach it through getInstance, which builds it once and then shares it.
 */
package com.galrebex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PreferencesConfig {

	private Context mContext;
	private SharedPreferences mPref;

	private static PreferencesConfig instance;

	/**
	 * The Context passed on the first call is kept, and every later call returns that same
	 * instance whatever Context it passes.
	 */
	public static PreferencesConfig getInstance(Context c) {
		if (instance == null) {
			instance = new PreferencesConfig(c);
		}
		return instance;
	}

	private PreferencesConfig(Context c) {
		mContext = c;
		mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	public SharedPreferences getSharedPreferences() {
		return mPref;
	}

	public String getString(String key, String defaultValue) {
		return mPref.getString(key, defaultValue);
	}

	public void setString(String key, String value) {
		SharedPreferences.Editor editor = mPref.edit();
		editor.putString(key, value);
		// commit writes to storage before it returns, so each setter blocks the calling thread;
		// its success flag is ignored.
		editor.commit();
	}

	public int getInt(String key, int defaultValue) {
		// The default is turned into a string so a missing key parses back to it: a default of 5
		// gives "5" and then 5. A stored empty string returns 0 rather than the default.
		String value = getString(key, String.valueOf(defaultValue));
		if (TextUtils.isEmpty(value))
			return 0;
		// A stored value that is not an integer makes parseInt throw NumberFormatException.
		return Integer.parseInt(value);
	}

	public void setInt(String key, int value) {
		setString(key, String.valueOf(value));
	}

	public void setLong(String key, long value) {
		setString(key, String.valueOf(value));
	}

	public long getLong(String key, long defaultValue) {
		String value = getString(key, String.valueOf(defaultValue));
		if (TextUtils.isEmpty(value))
			return 0;
		// Like getInt, an empty stored string gives 0 and a non-numeric one throws
		// NumberFormatException.
		return Long.valueOf(value);
	}

	public float getFloat(String key, float defaultValue) {
		String value = getString(key, String.valueOf(defaultValue));
		if (TextUtils.isEmpty(value))
			return 0;
		return Float.valueOf(value);
	}

	public void setFloat(String key, Float value) {
		setString(key, String.valueOf(value));
	}

}
