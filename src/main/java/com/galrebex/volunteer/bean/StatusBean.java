/*
 * A feed entry: id, author name, time, text, reply count, three picture links named by size, and
 * the author's portrait. All fields are read-only here. countReply is the only number and reads 0
 * until set; the others are text and may be null.
 */
package com.galrebex.volunteer.bean;

/**
 * A status (weibo) in the feed.
 */
public class StatusBean extends BaseBean {

	private static final long serialVersionUID = -9089620797236802509L;
	private String weiboId;
	private String userName;
	private String createTime;
	private String content;
	private int countReply;
	private String picOriginal;
	private String picMiddle;
	private String picLittle;
	/**
	 * The field and its getter share this spelling, so use the name as it stands.
	 */
	private String portrain;

	public String getWeiboId() {
		return weiboId;
	}

	public String getUserName() {
		return userName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public int getCountReply() {
		return countReply;
	}

	public String getPicOriginal() {
		return picOriginal;
	}

	public String getPicMiddle() {
		return picMiddle;
	}

	public String getPicLittle() {
		return picLittle;
	}

	public String getPortrain() {
		return portrain;
	}
}
