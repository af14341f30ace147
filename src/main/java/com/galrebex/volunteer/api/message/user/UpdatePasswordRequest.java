/*
 * Pairs the current password with the replacement for a change of password. Both are stored as
 * given; nothing here checks that they differ or that either is non-empty.
 */
package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * Old and new password of the current user.
 */
public class UpdatePasswordRequest extends BaseRequest {

	private static final long serialVersionUID = -289829697482062508L;
	private String userPwd;
	private String userPwdNew;

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getUserPwdNew() {
		return userPwdNew;
	}

	public void setUserPwdNew(String userPwdNew) {
		this.userPwdNew = userPwdNew;
	}
}
