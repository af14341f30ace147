/*
 * Request message adding three string values to BaseRequest: content, weiboImg and synch_sina. The
 * fields have package access, and the plain setters do no validation, so any of them may be null.
 */
package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.api.message.BaseRequest;

public class WriteStatusReqeust extends BaseRequest{

	private static final long serialVersionUID = -5303232080673699095L;
	String content;
	String weiboImg;
	/**
	 * Held as a String rather than a boolean, so whatever text the caller sets is passed on
	 * unchanged.
	 */
	String synch_sina;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getWeiboImg() {
		return weiboImg;
	}
	public void setWeiboImg(String weiboImg) {
		this.weiboImg = weiboImg;
	}
	public String getSynch_sina() {
		return synch_sina;
	}
	public void setSynch_sina(String synch_sina) {
		this.synch_sina = synch_sina;
	}
}
