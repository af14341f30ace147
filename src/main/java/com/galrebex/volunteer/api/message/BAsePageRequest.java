/*
 * Adds paging to BaseRequest's token and user id. Both ints start at 0 until set, and nothing here
 * checks their range or whether counting starts at 0 or 1.
 */
package com.galrebex.volunteer.api.message;

/**
 * A request that asks for one page of a list.
 */
public class BAsePageRequest extends BaseRequest {

	private static final long serialVersionUID = -3529963363170912296L;
	private int pageIndex;
	private int pageSize;

	public BAsePageRequest() {
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
