/*
 * Gathers the new-account form: card type and number, name, birthday, password, gender, area,
 * e-mail, mobile, and the linkMan and linkPhone pair. Each of the eleven fields has a plain getter
 * and setter with no checks or conversion. The two int fields read 0 until set, so an unset
 * spinner position reads as the first item rather than null.
 */
package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * New account form. idcardType and gender are spinner positions.
 */
public class RegisterRequest extends BaseRequest {

	private static final long serialVersionUID = -6451906370063188673L;
	private int idcardType;
	private String idcardCode;
	private String userName;
	/**
	 * Text, not a date type, so no format is enforced here; whatever the form produces is sent.
	 */
	private String birthDay;
	private String userPwd;
	private int gender;
	/**
	 * The unit id as text; an empty or null value is not refused here.
	 */
	private String areaId;
	private String email;
	private String mobile;
	/**
	 * linkMan and linkPhone stay null unless set, so a form that never fills them sends null for
	 * both.
	 */
	private String linkMan;
	private String linkPhone;

	public int getIdcardType() {
		return idcardType;
	}

	public void setIdcardType(int idcardType) {
		this.idcardType = idcardType;
	}

	public String getIdcardCode() {
		return idcardCode;
	}

	public void setIdcardCode(String idcardCode) {
		this.idcardCode = idcardCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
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

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}
}
