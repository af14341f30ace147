package com.galrebex.volunteer.api.message.register;

import com.galrebex.volunteer.api.message.BAsePageRequest;

/**
 * One page of team registrations of a district. selectType: 3 all, 0 pending,
 * 1 approved, 2 rejected. Empty filters mean no filter.
 */
public class FindTeamRegisterInfoRequest extends BAsePageRequest {

	private static final long serialVersionUID = -8782870864431055573L;
	private String teamname;
	private String teamadminname;
	private String mobile;
	private String idcardCode;
	/**
	 * Nothing sets the date range, so both ends are sent as null.
	 */
	private String startDate;
	private String endDate;
	private int selectType;
	private String districtId;

	public String getTeamname() {
		return teamname;
	}

	public void setTeamname(String teamname) {
		this.teamname = teamname;
	}

	public String getTeamadminname() {
		return teamadminname;
	}

	public void setTeamadminname(String teamadminname) {
		this.teamadminname = teamadminname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIdcardCode() {
		return idcardCode;
	}

	public void setIdcardCode(String idcardCode) {
		this.idcardCode = idcardCode;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public int getSelectType() {
		return selectType;
	}

	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}
}
