package com.galrebex.volunteer.bean;

/**
 * The verify code sent for a password reset, and whose account it is.
 */
public class VerifCodeBean extends BaseBean {

	private static final long serialVersionUID = -3948738708796152467L;
	private String verifyCode;
	private String userId;

	public String getVerifyCode() {
		return verifyCode;
	}

	public String getUserId() {
		return userId;
	}
}
