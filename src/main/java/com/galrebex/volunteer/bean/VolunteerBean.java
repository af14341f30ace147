/*
 * An applicant row of a mission: the person record id, user id, name, sex, mobile and selection
 * state. Every field but missionPersonlId has a setter, so a row can be changed in place, e.g. its
 * selection moved from 4 (applied) to 1 (hired).
 */
package com.galrebex.volunteer.bean;

/**
 * An applicant or recruit of a mission.
 */
public class VolunteerBean extends BaseBean {

	private static final long serialVersionUID = -1195387208787450707L;
	/**
	 * Read-only and an int, so it reads 0 until set.
	 */
	private int missionPersonlId;
	private String _userId;
	private String userName;
	/**
	 * 1 male, 2 female.
	 */
	private int _sex;
	private String mobile;
	/**
	 * 0 not hired, 1 hired, 4 applied.
	 */
	private int selection;

	public int getMissionPersonlId() {
		return missionPersonlId;
	}

	public String get_userId() {
		return _userId;
	}

	public void set_userId(String _userId) {
		this._userId = _userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int get_sex() {
		return _sex;
	}

	public void set_sex(int _sex) {
		this._sex = _sex;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getSelection() {
		return selection;
	}

	public void setSelection(int selection) {
		this.selection = selection;
	}
}
