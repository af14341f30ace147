/*
 * Names a mission and the applicants to act on, with one boolean choosing the action. All values
 * are held as set, with no checks.
 */
package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * Hires or, when delete is true, removes applicants. delete defaults to false.
 */
public class PersonalRecruitRequest extends BaseRequest {

	private static final long serialVersionUID = -6890707648131396650L;
	private String missionId;
	/**
	 * Every applicant id travels in this single string, and this class neither splits nor joins
	 * it.
	 */
	private String personalIds;
	private boolean delete;

	public String getMissionId() {
		return missionId;
	}

	public void setMissionId(String missionId) {
		this.missionId = missionId;
	}

	public String getPersonalIds() {
		return personalIds;
	}

	public void setPersonalIds(String personalIds) {
		this.personalIds = personalIds;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
