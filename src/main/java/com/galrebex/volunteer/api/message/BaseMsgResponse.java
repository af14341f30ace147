package com.galrebex.volunteer.api.message;

/**
 * A response that carries only status and message.
 */
public class BaseMsgResponse extends BaseResponse {

	private static final long serialVersionUID = -6224171959795764216L;
}
