package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BAsePageRequest;

/**
 * The parent team id is an int here, while GetCheckTeamRequest keeps it as text. The accessors
 * keep the leading underscore (get_teamPid).
 */
public class GetSubCheckTeamRequest extends BAsePageRequest {

	private static final long serialVersionUID = -6318204861421624996L;
	private int _teamPid;

	public int get_teamPid() {
		return _teamPid;
	}

	public void set_teamPid(int _teamPid) {
		this._teamPid = _teamPid;
	}
}
