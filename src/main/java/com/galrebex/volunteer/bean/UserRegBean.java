/*
 * A row of the registration review list: user id, name, creation date, card number, mobile, area,
 * vvalue and gender, all read-only. Since createDate holds at least the ten characters of
 * yyyy-MM-dd, taking its first ten characters yields the date part.
 */
package com.galrebex.volunteer.bean;

/**
 * A personal registration awaiting or past review.
 */
public class UserRegBean extends BaseBean {

	private static final long serialVersionUID = 5014576896289727342L;
	private String userId;
	private String userName;
	/**
	 * At least "yyyy-MM-dd" long.
	 */
	private String createDate;
	private String idcardCode;
	private String mobile;
	private String areaName;
	private int vvalue;
	/**
	 * 1 male, 2 female.
	 */
	private int gender;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getIdcardCode() {
		return idcardCode;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAreaName() {
		return areaName;
	}

	public int getVvalue() {
		return vvalue;
	}

	public int getGender() {
		return gender;
	}
}
