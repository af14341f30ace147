package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BAsePageRequest;

/**
 * missionState is a comma-separated list of state codes, passed on as set.
 */
public class GetLeaderPersonalListRequest extends BAsePageRequest {

	private static final long serialVersionUID = 3013323058308313736L;
	private String missionState;
	private String method;

	public String getMissionState() {
		return missionState;
	}

	public void setMissionState(String missionState) {
		this.missionState = missionState;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
}
