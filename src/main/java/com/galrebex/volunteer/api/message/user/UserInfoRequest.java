package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * Names the user whose profile, rank or portrait is asked for.
 */
public class UserInfoRequest extends BaseRequest {

	private static final long serialVersionUID = 8732020071094046779L;
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
