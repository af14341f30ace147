package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.bean.BaseBean;

/**
 * The "dataList" object of a login response: session token, user id and the
 * purview that picks the home screen.
 */
public class LoginRes extends BaseBean {

	private static final long serialVersionUID = 2207340284550914077L;
	private String token;
	private String userId;
	/**
	 * MANAGER_SHOW, LEADER_SHOW or anything else for a plain user.
	 */
	private String purview;

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public String getPurview() {
		return purview;
	}
}
