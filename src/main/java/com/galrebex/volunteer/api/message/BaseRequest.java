package com.galrebex.volunteer.api.message;

import java.io.Serializable;

/**
 * Base of every request: the login token and the id of the user making the call.
 */
public class BaseRequest implements Serializable {

	private static final long serialVersionUID = -4162177518564052245L;
	private String token;
	private String currentUserId;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(String currentUserId) {
		this.currentUserId = currentUserId;
	}
}
