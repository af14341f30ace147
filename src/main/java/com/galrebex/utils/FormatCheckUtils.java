package com.galrebex.utils;

import java.util.regex.Pattern;

/**
 * Format checks for what the user types on the register and profile screens.
 */
public class FormatCheckUtils {

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");

	// A mainland mobile number: 11 digits starting 13 to 19.
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	public static boolean mobileCheck(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}
}
