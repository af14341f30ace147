package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * Review of a personal registration. state is the text the server expects (pass or nopass);
 * nothing here checks it.
 */
public class VerifyRegisterRequest extends BaseRequest {

	private static final long serialVersionUID = -6613374596017638074L;
	private String userId;
	private String state;
	private String commentCustomize;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCommentCustomize() {
		return commentCustomize;
	}

	public void setCommentCustomize(String commentCustomize) {
		this.commentCustomize = commentCustomize;
	}
}
