/*
 * Filter form for the personal registration review list: name, card number, mobile and district as
 * text, with the list selector as an int. Paging comes from the BAsePageRequest base type. Setters
 * store values unchanged, and selectType stays 0 when never set, which picks the pending list.
 */
package com.galrebex.volunteer.api.message.register;

import com.galrebex.volunteer.api.message.BAsePageRequest;

/**
 * One page of personal registrations of a district. selectType: 0 pending,
 * 1 approved, 2 rejected. Empty filters mean no filter.
 */
public class FindRegisterInfoRequest extends BAsePageRequest {

	private static final long serialVersionUID = -5117591058027316156L;
	private String username;
	private String idcardCode;
	private String mobile;
	private String districtId;
	/**
	 * An int rather than text, so an unset value can never be null; values outside 0 to 2 are not
	 * refused here.
	 */
	private int selectType;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIdcardCode() {
		return idcardCode;
	}

	public void setIdcardCode(String idcardCode) {
		this.idcardCode = idcardCode;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public int getSelectType() {
		return selectType;
	}

	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}
}
