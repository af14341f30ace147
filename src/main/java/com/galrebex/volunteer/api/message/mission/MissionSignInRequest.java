package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * Shared by check-in and check-out; the API method called decides which one happens.
 */
public class MissionSignInRequest extends BaseRequest {

	private static final long serialVersionUID = 8628559007031691034L;
	private String userId;
	private String missionId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMissionId() {
		return missionId;
	}

	public void setMissionId(String missionId) {
		this.missionId = missionId;
	}
}
