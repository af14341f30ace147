/*
 * Mutable data holder extending BaseBean, with plain getters and setters that store and return
 * values unchanged. It keeps an int log id, a user name and user id, a mission name, a date and
 * start and end datetimes as strings, an int minute count and an int flag. Accessors for the
 * underscore-prefixed fields keep the underscore, as in get_userName, so callers must use those
 * exact names.
 */
package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.bean.BaseBean;

public class CheckinUserBean extends BaseBean {
	
	private static final long serialVersionUID = -676964077332496323L;
	
	/**
	 * Fields have package access, so classes in this package can read and write them without going
	 * through the setters.
	 */
	int missionServiceLogId;
	String _userName;
	String userId;
	String missionName;
	/**
	 * Date and time values are held as plain strings; nothing here parses them or checks their
	 * format, and null is accepted.
	 */
	String _checkOnDate;
	String _startDatetime;
	String _endDatetime;
	/**
	 * Stored exactly as set; nothing in this class derives it from or checks it against the start
	 * and end strings.
	 */
	int serviceMinute;
	/**
	 * Held as an int with no range check, so any value the caller sets is kept.
	 */
	int isUpdated;


	
	public int getMissionServiceLogId() {
		return missionServiceLogId;
	}
	public void setMissionServiceLogId(int missionServiceLogId) {
		this.missionServiceLogId = missionServiceLogId;
	}
	public String get_userName() {
		return _userName;
	}
	public void set_userName(String _userName) {
		this._userName = _userName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getMissionName() {
		return missionName;
	}
	public void setMissionName(String missionName) {
		this.missionName = missionName;
	}
	public String get_checkOnDate() {
		return _checkOnDate;
	}
	public void set_checkOnDate(String _checkOnDate) {
		this._checkOnDate = _checkOnDate;
	}
	public String get_startDatetime() {
		return _startDatetime;
	}
	public void set_startDatetime(String _startDatetime) {
		this._startDatetime = _startDatetime;
	}
	public String get_endDatetime() {
		return _endDatetime;
	}
	public void set_endDatetime(String _endDatetime) {
		this._endDatetime = _endDatetime;
	}
	public int getServiceMinute() {
		return serviceMinute;
	}
	public void setServiceMinute(int serviceMinute) {
		this.serviceMinute = serviceMinute;
	}
	public int getIsUpdated() {
		return isUpdated;
	}
	public void setIsUpdated(int isUpdated) {
		this.isUpdated = isUpdated;
	}
}
