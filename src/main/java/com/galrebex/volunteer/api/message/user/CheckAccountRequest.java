/*
 * Request message that adds one idcardCode string to BaseRequest, with a plain getter and setter
 * that do no validation; the static getSerialversionuid only returns the class's serialization
 * version constant.
 */
package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.api.message.BaseRequest;

public class CheckAccountRequest extends BaseRequest {

	private static final long serialVersionUID = 6955839150077460994L;
	private String idcardCode;

	public String getIdcardCode() {
		return idcardCode;
	}

	public void setIdcardCode(String idcardCode) {
		this.idcardCode = idcardCode;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
}
