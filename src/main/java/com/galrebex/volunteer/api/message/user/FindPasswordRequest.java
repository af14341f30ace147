/*
 * Carries the target user id and the new password twice, as the reset form gathers them. Each
 * string is stored as given, and nothing here compares password with surePassword, so any match
 * check happens outside this class.
 */
package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * Sets a new password for a user found through the verify code.
 */
public class FindPasswordRequest extends BaseRequest {

	private static final long serialVersionUID = 3343379970323225387L;
	private String userId;
	private String password;
	private String surePassword;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSurePassword() {
		return surePassword;
	}

	public void setSurePassword(String surePassword) {
		this.surePassword = surePassword;
	}
}
