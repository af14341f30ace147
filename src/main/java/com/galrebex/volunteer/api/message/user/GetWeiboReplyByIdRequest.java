/*
 * Holds the status id and page position of a reply list request. It extends BaseRequest rather
 * than the paging base type, so pageIndex and pageSize live here as strings and are never parsed;
 * a non-numeric value passes through unchanged.
 */
package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * One page of replies to a status. Paging is held as text, as sent.
 */
public class GetWeiboReplyByIdRequest extends BaseRequest {

	private static final long serialVersionUID = -8104590082254712311L;
	private String weiboId;
	private String pageIndex;
	private String pageSize;

	public String getWeiboId() {
		return weiboId;
	}

	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
}
