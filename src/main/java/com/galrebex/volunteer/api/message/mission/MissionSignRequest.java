/*
 * Holds one manual check: the user, mission and team, the check value, and the day with hour and
 * minute as separate strings. Each field is a plain getter and setter pair, so values are kept
 * exactly as set and read null when never set.
 */
package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * A manual check by a leader. Hour and minute stay text and are not checked for range here.
 */
public class MissionSignRequest extends BaseRequest {

	private static final long serialVersionUID = 6556446689746009462L;
	private String userId;
	private String missionId;
	/**
	 * The accessors keep this spelling (getStatue, setStatue), so any code that calls them must
	 * use it too.
	 */
	private String statue;
	private String checkOnDate;
	/**
	 * Hour and minute are kept apart from checkOnDate, and nothing here joins them into one time.
	 */
	private String hour;
	private String minute;
	private String teamId;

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

	public String getStatue() {
		return statue;
	}

	public void setStatue(String statue) {
		this.statue = statue;
	}

	public String getCheckOnDate() {
		return checkOnDate;
	}

	public void setCheckOnDate(String checkOnDate) {
		this.checkOnDate = checkOnDate;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
}
