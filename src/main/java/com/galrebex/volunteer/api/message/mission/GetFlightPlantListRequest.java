package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BAsePageRequest;

/**
 * Carries only a numeric mission id. It defaults to 0 when never set.
 */
public class GetFlightPlantListRequest extends BAsePageRequest {

	private static final long serialVersionUID = 1150839691789098209L;
	private int missionId;

	public int getMissionId() {
		return missionId;
	}

	public void setMissionId(int missionId) {
		this.missionId = missionId;
	}
}
