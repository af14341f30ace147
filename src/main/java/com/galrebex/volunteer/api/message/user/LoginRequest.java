package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * Login form: account name, device code and password. The API encrypts the
 * machine code and password before sending.
 */
public class LoginRequest extends BaseRequest {

	private static final long serialVersionUID = -4468447017400055322L;
	private String loginName;
	private String machineCode;
	private String userPwd;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getMachineCode() {
		return machineCode;
	}

	public void setMachineCode(String machineCode) {
		this.machineCode = machineCode;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}
}
