/*
 * Holds the editable profile fields, all as text, with a plain getter and setter for each and no
 * validation. Unlike RegisterRequest, gender is a String here, so a caller turns the spinner
 * position into text before setting it; a position of 2 is sent as "2".
 */
package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * Profile edit form. gender is the spinner position as text.
 */
public class UpdateUserRequest extends BaseRequest {

	private static final long serialVersionUID = -4288821985977911493L;
	private String userName;
	private String gender;
	private String email;
	private String mobile;
	private String areaId;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
}
