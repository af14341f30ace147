package com.galrebex.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device facts the app sends with a login.
 */
public class SystemUtils {

	/**
	 * Returns the device id, or null when there is no telephony service or the app may not read
	 * it.
	 */
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return null;
		}
		try {
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}
}
