package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * A reply to a status. The status id is an int here.
 */
public class PostWeiboCommentRequest extends BaseRequest {

	private static final long serialVersionUID = 9049343005443134799L;
	private String content;
	private int weiboId;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getWeiboId() {
		return weiboId;
	}

	public void setWeiboId(int weiboId) {
		this.weiboId = weiboId;
	}
}
