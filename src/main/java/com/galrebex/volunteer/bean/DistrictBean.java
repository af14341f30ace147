/*
 * One node of the district tree: id, display name, level, the haveChild count and the isOrg
 * marker. Beans of this type travel between picker screens as Serializable extras, so the pinned
 * serialVersionUID keeps a passed bean readable on the receiving screen.
 */
package com.galrebex.volunteer.bean;

/**
 * A district or unit in the picker tree.
 */
public class DistrictBean extends BaseBean {

	private static final long serialVersionUID = -6180055806571484514L;
	private String districtId;
	private String districtName;
	/**
	 * Has a setter but no getter, so nothing reads the level back through this class.
	 */
	private String districtLevel;
	/**
	 * An int, so it reads 0 until set rather than null.
	 */
	private int haveChild;
	/**
	 * "0" for a unit that cannot be picked; never null.
	 */
	private String isOrg;

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public void setDistrictLevel(String districtLevel) {
		this.districtLevel = districtLevel;
	}

	public int getHaveChild() {
		return haveChild;
	}

	public void setHaveChild(int haveChild) {
		this.haveChild = haveChild;
	}

	public String getIsOrg() {
		return isOrg;
	}

	public void setIsOrg(String isOrg) {
		this.isOrg = isOrg;
	}
}
