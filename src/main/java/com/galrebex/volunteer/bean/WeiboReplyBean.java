/*
 * One reply under a status: text, time, author name and author id. createTime has only a getter
 * and userId only a setter, so the id can be stored on a reply but not read back through this
 * class.
 */
package com.galrebex.volunteer.bean;

/**
 * A reply to a status.
 */
public class WeiboReplyBean extends BaseBean {

	private static final long serialVersionUID = 1782091249250757410L;
	private String content;
	private String createTime;
	private String userName;
	private String userId;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
