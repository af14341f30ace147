package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseMsgResponse;

/**
 * Adds no fields. It only gives this call its own response type; callers read the status and
 * msg alone.
 */
public class VerifyTeamRegisterResponse extends BaseMsgResponse {

	private static final long serialVersionUID = 2046445192135707405L;
}
