/*
 * Serializable record for one activity plan: its id, text, name, time and date bounds, expected
 * headcount, flight type and area type, all held as strings.
 */
package com.galrebex.volunteer.bean;

public class PlantBean extends BaseBean{

	private static final long serialVersionUID = -1028054956264276313L;
	/**
	 * Fields are public and also have accessors, so values can change through either path; each
	 * starts null, which is also Java's default for an object field.
	 */
	public String planId =null;//活动id
	 public String caption =null;//活动内容
	 public String planName =null;//活动名称
	 public String starttime =null;//开始时间
	 public String endtime =null;//结束时间
	 public String startdate =null;//开始日期
	 public String enddate =null;//结束日期
	 /**
	  * Headcount is text, so callers must parse it before any arithmetic or size comparison.
	  */
	 public String personUpperLimit =null;//预计人数
	 public String flightType =null;//飞行类型
	 /**
	  * Because rangeType is a String, the area codes are matched as text, e.g. "1" rather than the
	  * int 1.
	  */
	 public String rangeType =null;//作业区域 1-沿海,2-湖区,3-草地
	public String getPlanId() {
		return planId;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
	}
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public String getPlanName() {
		return planName;
	}
	public void setPlanName(String planName) {
		this.planName = planName;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getStartdate() {
		return startdate;
	}
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
	public String getEnddate() {
		return enddate;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	public String getPersonUpperLimit() {
		return personUpperLimit;
	}
	public void setPersonUpperLimit(String personUpperLimit) {
		this.personUpperLimit = personUpperLimit;
	}
	public String getFlightType() {
		return flightType;
	}
	public void setFlightType(String flightType) {
		this.flightType = flightType;
	}
	public String getRangeType() {
		return rangeType;
	}
	public void setRangeType(String rangeType) {
		this.rangeType = rangeType;
	}
	
	
	 
}
