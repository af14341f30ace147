package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BAsePageRequest;

/**
 * Asks for one user's service logs in a mission. isUpdated has no setter, so it stays null and
 * the API leaves it out.
 */
public class GetServicesRequest extends BAsePageRequest {

	private static final long serialVersionUID = -7546942363919820996L;
	private String userId;
	private String missionId;
	private String isUpdated;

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

	public String getIsUpdated() {
		return isUpdated;
	}
}
