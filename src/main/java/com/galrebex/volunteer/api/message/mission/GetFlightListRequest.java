package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BAsePageRequest;

/**
 * Asks for a mission's shifts. status and serviceTime have no setter, so they are always sent
 * as null.
 */
public class GetFlightListRequest extends BAsePageRequest {

	private static final long serialVersionUID = 5550002303837182850L;
	private String missionId;
	private String status;
	private String serviceTime;

	public String getMissionId() {
		return missionId;
	}

	public void setMissionId(String missionId) {
		this.missionId = missionId;
	}

	public String getStatus() {
		return status;
	}

	public String getServiceTime() {
		return serviceTime;
	}
}
