package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * Adds one status to the current user's favourites.
 */
public class CollectWeiboRequest extends BaseRequest {

	private static final long serialVersionUID = -8421557814780117237L;
	private String weiboId;

	public String getWeiboId() {
		return weiboId;
	}

	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}
}
