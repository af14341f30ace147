/*
 * Serializable pair of a project type's id and display name, both strings, with plain accessors
 * that do no checks or conversion.
 */
package com.galrebex.volunteer.bean;

/**
 * 具体项目类型
 */
public class ProjectTypeBean extends BaseBean{

	private static final long serialVersionUID = -8397324325870708002L;
	String missionTypeId;// 活动id,序列化
	String typeName;//分类名字
	
	public String getMissionTypeId() {
		return missionTypeId;
	}
	public void setMissionTypeId(String missionTypeId) {
		this.missionTypeId = missionTypeId;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	
	
}
