/*
 * Groups one flight plan's settings as strings: name, type, range type, week and month days, time
 * and date bounds, a person limit, a plan id and a caption. The class has getters but no setters,
 * so nothing in it writes these fields.
 */
package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * Fields of a flight plan, all text. No caller fills it yet, so every getter returns null.
 */
public class SaveFlightPlanRequest extends BaseRequest {

	private static final long serialVersionUID = -506061546871245222L;
	private String missionId;
	private String planName;
	private String flightType;
	private String rangeType;
	/**
	 * weekDays and monthDays are single strings, and no list format inside them is parsed here.
	 */
	private String weekDays;
	private String monthDays;
	private String startTime;
	private String endTime;
	private String startDate;
	private String endDate;
	/**
	 * The person limit is kept as text rather than a number, so no numeric check happens in this
	 * class.
	 */
	private String personUpperLimit;
	private String planId;
	private String caption;

	public String getMissionId() {
		return missionId;
	}

	public String getPlanName() {
		return planName;
	}

	public String getFlightType() {
		return flightType;
	}

	public String getRangeType() {
		return rangeType;
	}

	public String getWeekDays() {
		return weekDays;
	}

	public String getMonthDays() {
		return monthDays;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getPersonUpperLimit() {
		return personUpperLimit;
	}

	public String getPlanId() {
		return planId;
	}

	public String getCaption() {
		return caption;
	}
}
