package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * Names the service logs to delete. The ids stay one string, passed on exactly as set.
 */
public class DelSeviceLogRequest extends BaseRequest {

	private static final long serialVersionUID = 7459671235719589202L;
	private String missionId;
	private String missionServiceLogIds;
	private String teamId;

	public String getMissionId() {
		return missionId;
	}

	public void setMissionId(String missionId) {
		this.missionId = missionId;
	}

	public String getMissionServiceLogIds() {
		return missionServiceLogIds;
	}

	public void setMissionServiceLogIds(String missionServiceLogIds) {
		this.missionServiceLogIds = missionServiceLogIds;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
}
