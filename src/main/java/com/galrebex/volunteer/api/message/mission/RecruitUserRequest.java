package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * uuidss holds the ids of the users to recruit, as one string.
 */
public class RecruitUserRequest extends BaseRequest {

	private static final long serialVersionUID = -1393478119729560025L;
	private String missionId;
	private String uuidss;

	public String getMissionId() {
		return missionId;
	}

	public void setMissionId(String missionId) {
		this.missionId = missionId;
	}

	public String getUuidss() {
		return uuidss;
	}

	public void setUuidss(String uuidss) {
		this.uuidss = uuidss;
	}
}
