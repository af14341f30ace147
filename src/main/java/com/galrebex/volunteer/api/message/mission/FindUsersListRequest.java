package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BAsePageRequest;

/**
 * User search by one of name, mobile or id card code. The values are kept in plain text; the API
 * encrypts mobile and id card code when it sends them.
 */
public class FindUsersListRequest extends BAsePageRequest {

	private static final long serialVersionUID = -6253438417090454437L;
	private String mobile;
	private String userName;
	private String idcardCode;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIdcardCode() {
		return idcardCode;
	}

	public void setIdcardCode(String idcardCode) {
		this.idcardCode = idcardCode;
	}
}
