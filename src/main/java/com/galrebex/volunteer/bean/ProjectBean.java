package com.galrebex.volunteer.bean;

/**
 * A mission the user takes part in or leads.
 */
public class ProjectBean extends BaseBean {

	private static final long serialVersionUID = 1379054379760316603L;
	private String mission_id;
	private String subject;
	/**
	 * State label, shown as is.
	 */
	private String state;
	/**
	 * State code: 20, 26, 35, 50, 100, 1000.
	 */
	private int stateId;
	private String startDate;
	private String endDate;
	/**
	 * 0 not hired, 1 hired, 4 applied.
	 */
	private int selection;
	private double longitude;
	private double latitude;

	public String getMission_id() {
		return mission_id;
	}

	public String getSubject() {
		return subject;
	}

	public String getState() {
		return state;
	}

	public int getStateId() {
		return stateId;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public int getSelection() {
		return selection;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
