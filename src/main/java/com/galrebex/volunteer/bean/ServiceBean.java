/*
 * Serializable record of one service log entry: its id, activity name, check-in date, duration,
 * update flag, points total and start and end times, each stored as a string through plain
 * accessors.
 */
package com.galrebex.volunteer.bean;

public class ServiceBean extends BaseBean {

	/**
	 * 服务记录
	 */
	private static final long serialVersionUID = 5917500940261823901L;
	
	/**
	 * Fields have package access, so code in this package can set them without the accessors.
	 */
	String missionServiceLogId;//服务记录id
	String missionName;//活动名  
	String _checkOnDate;//创建日期
	/**
	 * Duration, update flag and points are all text, so sums or totals need parsing first, and a
	 * null or non-numeric value only surfaces at that point.
	 */
	String serviceMinute;//服务时长
	String isUpdated;//是否更新处理
	String totalIntegral;//志愿豆
	String _startDatetime;//开始时间
	String _endDatetime;//结束时间
	public String getMissionServiceLogId() {
		return missionServiceLogId;
	}
	public void setMissionServiceLogId(String missionServiceLogId) {
		this.missionServiceLogId = missionServiceLogId;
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
	public String getServiceMinute() {
		return serviceMinute;
	}
	public void setServiceMinute(String serviceMinute) {
		this.serviceMinute = serviceMinute;
	}
	public String getIsUpdated() {
		return isUpdated;
	}
	public void setIsUpdated(String isUpdated) {
		this.isUpdated = isUpdated;
	}
	public String getTotalIntegral() {
		return totalIntegral;
	}
	public void setTotalIntegral(String totalIntegral) {
		this.totalIntegral = totalIntegral;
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
	
	
	
}
