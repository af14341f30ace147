package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BAsePageRequest;

/**
 * selections is a comma list of selection codes. userName and mobile have no setter, so the API
 * never sends them.
 */
public class QueryPersonalRecruitRequest extends BAsePageRequest {

	private static final long serialVersionUID = 7691837543905295158L;
	private String mission_id;
	private String selections;
	private String userName;
	private String mobile;

	public String getMission_id() {
		return mission_id;
	}

	public void setMission_id(String mission_id) {
		this.mission_id = mission_id;
	}

	public String getSelections() {
		return selections;
	}

	public void setSelections(String selections) {
		this.selections = selections;
	}

	public String getUserName() {
		return userName;
	}

	public String getMobile() {
		return mobile;
	}
}
