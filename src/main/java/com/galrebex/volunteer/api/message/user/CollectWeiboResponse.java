/*
 * Response type that adds nothing to BaseResponse beyond its own serialization version constant.
 */
package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.api.message.BaseResponse;

public class CollectWeiboResponse extends BaseResponse {

	private static final long serialVersionUID = -435901818179787443L;

}
