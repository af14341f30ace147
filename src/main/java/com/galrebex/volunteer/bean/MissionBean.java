/*
 * Read-only mission record: id, subject, state code, summary and details, apply deadline, venue
 * and address, contact, district, start and end dates, and whether the current user joined. Every
 * field has a getter and none has a setter. Dates are already formatted strings, and the state
 * code is held as text, so comparing it needs string equality or a parse first.
 */
package com.galrebex.volunteer.bean;

/**
 * A public mission (project), in the search list and on its details screen.
 */
public class MissionBean extends BaseBean {

	private static final long serialVersionUID = 1615667967184528272L;
	private String missionId;
	private String subject;
	/**
	 * State code: 20, 35, 50, 100, 1000, ...
	 */
	private String state;
	private String summary;
	private String detailInfo;
	private String applyDeadlineString;
	private String venue;
	private String venueAddress;
	private String contactName;
	private String contactPhone;
	private String districtName;
	private String startDateString;
	private String endDateString;
	/**
	 * 1 when the current user has applied.
	 */
	private int isJoined;

	public String getMissionId() {
		return missionId;
	}

	public String getSubject() {
		return subject;
	}

	public String getState() {
		return state;
	}

	public String getSummary() {
		return summary;
	}

	public String getDetailInfo() {
		return detailInfo;
	}

	public String getApplyDeadlineString() {
		return applyDeadlineString;
	}

	public String getVenue() {
		return venue;
	}

	public String getVenueAddress() {
		return venueAddress;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getDistrictName() {
		return districtName;
	}

	public String getStartDateString() {
		return startDateString;
	}

	public String getEndDateString() {
		return endDateString;
	}

	public int getIsJoined() {
		return isJoined;
	}
}
