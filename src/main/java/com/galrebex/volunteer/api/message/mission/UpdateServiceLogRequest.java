/*
 * Holds, as plain text, which mission, which team and which service logs an update covers, plus
 * the flag to set. Each of the four fields has a getter and a setter that store and return the
 * value as given, with no parsing, trimming or null check.
 */
package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * Sets the review flag of service logs. isUpdated is text and passed on as set.
 */
public class UpdateServiceLogRequest extends BaseRequest {

	private static final long serialVersionUID = -879256201626450366L;
	private String missionId;
	/**
	 * All log ids share this one string, and nothing here splits or checks it, so its layout is
	 * whatever the caller builds.
	 */
	private String missionServiceLogIds;
	private String teamId;
	private String isUpdated;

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

	public String getIsUpdated() {
		return isUpdated;
	}

	public void setIsUpdated(String isUpdated) {
		this.isUpdated = isUpdated;
	}
}
