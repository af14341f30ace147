package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * Review of a team registration. The team id is text here; the API sends it as "teamid".
 */
public class VerifyTeamRegisterRequest extends BaseRequest {

	private static final long serialVersionUID = 7281574073434817715L;
	private String teamId;
	private String state;
	private String commentCustomize;

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCommentCustomize() {
		return commentCustomize;
	}

	public void setCommentCustomize(String commentCustomize) {
		this.commentCustomize = commentCustomize;
	}
}
