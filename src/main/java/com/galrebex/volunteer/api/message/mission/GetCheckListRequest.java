package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BAsePageRequest;

/**
 * Filters for the attendance lists. It travels in a fragment's arguments Bundle, so it stays
 * Serializable through BaseRequest. The team id is text, "0" meaning no team.
 */
public class GetCheckListRequest extends BAsePageRequest {

	private static final long serialVersionUID = 5481407794407684823L;
	private String checkOnDate;
	private String missionId;
	private String teamId;

	public String getCheckOnDate() {
		return checkOnDate;
	}

	public void setCheckOnDate(String checkOnDate) {
		this.checkOnDate = checkOnDate;
	}

	public String getMissionId() {
		return missionId;
	}

	public void setMissionId(String missionId) {
		this.missionId = missionId;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
}
