/*
 * Serializable record for one team row in a review list, carrying team, project and leader details
 * plus a review state; accessors store and return values unchanged with no validation.
 */
package com.galrebex.volunteer.bean;

/**
 * 审核/审核未通过团队，也就是列表
 */
public class CheckTeamBean extends BaseBean {

	private static final long serialVersionUID = -1777762847708050782L;
	/**
	 * Fields have package access, so code in this package can bypass the accessors.
	 */
	int		missionTeamId;// 活动id,序列化
	String	missionTeamname;// 活动名
	String	_missionName;// 项目名
	String	_createTime;// 创建日期
	/**
	 * Being an int, an unset teamLevel reads as 0, the same as the request-list state, so a
	 * freshly built bean looks like a pending request.
	 */
	int		teamLevel;//0表示为请求列表 1表示同意团队  -1表示拒绝
	int count;
	int _teamPid;
	String _leaderName;
	int _missionId;//项目id
	/**
	 * The explicit 0 matches Java's default for int, so childFlag reads 0 whether or not its
	 * setter was called.
	 */
	int  childFlag=0; // 是否拥有子文件夹
	
	public int getMissionTeamId() {
		return missionTeamId;
	}
	public void setMissionTeamId(int missionTeamId) {
		this.missionTeamId = missionTeamId;
	}
	public String getMissionTeamname() {
		return missionTeamname;
	}
	public void setMissionTeamname(String missionTeamname) {
		this.missionTeamname = missionTeamname;
	}
	/**
	 * Accessor names keep the field's leading underscore, as in get_missionName and
	 * set_missionName.
	 */
	public String get_missionName() {
		return _missionName;
	}
	public void set_missionName(String _missionName) {
		this._missionName = _missionName;
	}
	public String get_createTime() {
		return _createTime;
	}
	public void set_createTime(String _createTime) {
		this._createTime = _createTime;
	}
	public int getTeamLevel() {
		return teamLevel;
	}
	public void setTeamLevel(int teamLevel) {
		this.teamLevel = teamLevel;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int get_teamPid() {
		return _teamPid;
	}
	public void set_teamPid(int _teamPid) {
		this._teamPid = _teamPid;
	}
	public String get_leaderName() {
		return _leaderName;
	}
	public void set_leaderName(String _leaderName) {
		this._leaderName = _leaderName;
	}
	public int get_missionId() {
		return _missionId;
	}
	public void set_missionId(int _missionId) {
		this._missionId = _missionId;
	}
	public int getChildFlag() {
		return childFlag;
	}
	public void setChildFlag(int childFlag) {
		this.childFlag = childFlag;
	}
	
	
	
}
