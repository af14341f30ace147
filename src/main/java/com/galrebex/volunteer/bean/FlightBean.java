/*
 * Read-only view of one shift: caption, start and end times, head-count limit and monitor. There
 * are getters only, and every value, the limit included, stays unparsed text.
 */
package com.galrebex.volunteer.bean;

/**
 * A shift of a mission.
 */
public class FlightBean extends BaseBean {

	private static final long serialVersionUID = -5942429963312964708L;
	private String caption;
	private String starttime;
	private String endtime;
	private String personUpperLimit;
	private String monitor;

	public String getCaption() {
		return caption;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getPersonUpperLimit() {
		return personUpperLimit;
	}

	public String getMonitor() {
		return monitor;
	}
}
