package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseMsgResponse;

/**
 * Adds no fields. It only gives this call its own response type; callers read the status and
 * msg alone.
 */
public class VerifyRegisterResponse extends BaseMsgResponse {

	private static final long serialVersionUID = 446931021376263702L;
}
