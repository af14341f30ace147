/*
 * Response type that adds nothing to BaseResponse beyond its own serialization version constant.
 */
package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.api.message.BaseResponse;

public class PostWeiboCommentResponse extends BaseResponse {

	private static final long serialVersionUID = 6904854348750185092L;

}
