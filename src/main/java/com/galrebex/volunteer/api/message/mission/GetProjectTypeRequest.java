package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BAsePageRequest;

/**
 * Carries only the district id on top of the paging fields.
 */
public class GetProjectTypeRequest extends BAsePageRequest {

	private static final long serialVersionUID = -3828374679709590857L;
	private String districtId;

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}
}
