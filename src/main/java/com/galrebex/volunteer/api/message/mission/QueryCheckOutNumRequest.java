/*
 * Holds the mission, day and team filters as strings. It extends BaseRequest directly, so it still
 * carries the token and user id and stays Serializable.
 */
package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * Same filters as GetCheckListRequest, without paging.
 */
public class QueryCheckOutNumRequest extends BaseRequest {

	private static final long serialVersionUID = -2572024171614735723L;
	private String missionId;
	private String checkOnDate;
	/**
	 * The team id stays text, as in GetCheckListRequest, and is neither checked nor converted
	 * here.
	 */
	private String teamId;

	public String getMissionId() {
		return missionId;
	}

	public void setMissionId(String missionId) {
		this.missionId = missionId;
	}

	public String getCheckOnDate() {
		return checkOnDate;
	}

	public void setCheckOnDate(String checkOnDate) {
		this.checkOnDate = checkOnDate;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
}
