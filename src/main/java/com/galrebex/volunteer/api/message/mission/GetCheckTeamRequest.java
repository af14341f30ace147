package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * Asks for a mission's check teams. A null teamPid makes the caller ask for the top team instead
 * of the children; the id is text here, unlike GetSubCheckTeamRequest.
 */
public class GetCheckTeamRequest extends BaseRequest {

	private static final long serialVersionUID = -460589307238722493L;
	private String missionId;
	private String teamPid;

	public String getMissionId() {
		return missionId;
	}

	public void setMissionId(String missionId) {
		this.missionId = missionId;
	}

	public String getTeamPid() {
		return teamPid;
	}

	public void setTeamPid(String teamPid) {
		this.teamPid = teamPid;
	}
}
