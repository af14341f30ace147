package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * Asks to join or leave a mission. The flag is sent as given ("0" join, "1" cancel); nothing
 * here checks it.
 */
public class ApplyMissionRequest extends BaseRequest {

	private static final long serialVersionUID = -7553507098585928485L;
	private String missionId;
	private String flag;

	public String getMissionId() {
		return missionId;
	}

	public void setMissionId(String missionId) {
		this.missionId = missionId;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
