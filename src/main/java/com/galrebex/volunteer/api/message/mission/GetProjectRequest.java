package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BAsePageRequest;

/**
 * missionState is a comma-separated list of state codes; selection is a code kept as text. Both
 * may be null.
 */
public class GetProjectRequest extends BAsePageRequest {

	private static final long serialVersionUID = -2765670983550582840L;
	private String missionState;
	private String selection;

	public String getMissionState() {
		return missionState;
	}

	public void setMissionState(String missionState) {
		this.missionState = missionState;
	}

	public String getSelection() {
		return selection;
	}

	public void setSelection(String selection) {
		this.selection = selection;
	}
}
