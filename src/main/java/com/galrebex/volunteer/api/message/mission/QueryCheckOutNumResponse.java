package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseMsgResponse;

/**
 * Adds no fields. It only gives this call its own response type; callers read the status and
 * msg alone.
 */
public class QueryCheckOutNumResponse extends BaseMsgResponse {

	private static final long serialVersionUID = -4048153913749304065L;
}
