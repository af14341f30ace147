package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BAsePageRequest;

/**
 * Carries only the parent district id on top of the paging fields.
 */
public class GetDistrictRequest extends BAsePageRequest {

	private static final long serialVersionUID = -6907145164057095462L;
	private String districtId;

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}
}
