package com.galrebex.volunteer.bean;

/**
 * A user's profile, as mobile/userInfo.action and findUsersList.action return it.
 */
public class UserBean extends BaseBean {

	private static final long serialVersionUID = -1461983242529453029L;
	private String userId;
	private String userName;
	/**
	 * Spinner position on the profile screens; 1 male, 2 female on the review screens.
	 */
	private int gender;
	private String email;
	private String mobile;
	private String areaId;
	private String areaName;
	/**
	 * Service time in minutes.
	 */
	private int serviceTime;
	private int vvalue;
	private int integral;
	/**
	 * Portrait URL, filled from getPortrait after login.
	 */
	private String head;
	private String idcardCode;
	private int idcardType;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public int getGender() {
		return gender;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public int getServiceTime() {
		return serviceTime;
	}

	public int getVvalue() {
		return vvalue;
	}

	public int getIntegral() {
		return integral;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getIdcardCode() {
		return idcardCode;
	}

	public int getIdcardType() {
		return idcardType;
	}
}
