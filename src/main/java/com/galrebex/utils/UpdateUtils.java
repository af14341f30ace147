/*
 * Reads the installed app's version code and version name from the package manager, falling back
 * to -1 and "1.0". It also compares a server-supplied version code with the installed one.
 */
package com.galrebex.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class UpdateUtils {

	public static int getAppVersion(Context context) {
		// The value -1 remains when the context is null or the package lookup fails.
		int versionCode = -1;

		try {
			if (context != null)
				versionCode = context.getApplicationContext()
						.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getAppVersionString(Context context) {
		String versionName = "1.0";

		try {
			if (context != null)
				versionName = context.getApplicationContext()
						.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	// 服务器请求的versionCode > 当前的versionCode
	public static boolean isLatestVersion(Context context, int version) {
		// True when the server's code is higher, meaning a newer build exists: installed 3 and
		// server 4 gives true. With a null context the installed code is -1, so any version code
		// of 0 or more gives true.
		return getAppVersion(context) < version;
	}
}
