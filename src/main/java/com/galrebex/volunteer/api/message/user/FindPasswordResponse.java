/*
 * Response type that adds nothing to BaseResponse beyond its own serialization version constant.
 */
package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.api.message.BaseResponse;

public class FindPasswordResponse extends BaseResponse {

	private static final long serialVersionUID = -3174535021477342219L;
}
