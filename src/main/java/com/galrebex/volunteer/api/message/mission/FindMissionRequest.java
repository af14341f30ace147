package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BAsePageRequest;

/**
 * Search filters for the mission list. It is handed between screens as an Intent extra, which
 * BaseRequest being Serializable allows. Empty filters are left out by the API, not here.
 */
public class FindMissionRequest extends BAsePageRequest {

	private static final long serialVersionUID = 158092847045414605L;
	private String districtId;
	private String subject;
	private String isAllowJoin;
	private String startDate;
	private String endDate;
	private String missionType;
	private String findDate;
	private int isFamily;

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getIsAllowJoin() {
		return isAllowJoin;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getMissionType() {
		return missionType;
	}

	public void setMissionType(String missionType) {
		this.missionType = missionType;
	}

	public String getFindDate() {
		return findDate;
	}

	public void setFindDate(String findDate) {
		this.findDate = findDate;
	}

	public int getIsFamily() {
		return isFamily;
	}

	public void setIsFamily(int isFamily) {
		this.isFamily = isFamily;
	}
}
