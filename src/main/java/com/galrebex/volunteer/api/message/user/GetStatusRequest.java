package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.api.message.BAsePageRequest;

/**
 * One page of statuses: everyone's, or only userId's when user is true.
 * Serializable, as it travels to StatusFragment in a Bundle.
 */
public class GetStatusRequest extends BAsePageRequest {

	private static final long serialVersionUID = -6477835308825033348L;
	private String userId;
	/**
	 * Nothing sets it, so it is sent as null.
	 */
	private String createTime;
	private boolean user;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public boolean isUser() {
		return user;
	}

	public void setUser(boolean user) {
		this.user = user;
	}
}
