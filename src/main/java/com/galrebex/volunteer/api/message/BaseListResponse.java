package com.galrebex.volunteer.api.message;

import java.util.ArrayList;
import java.util.List;

/**
 * A response whose "dataList" is a list of T. The list starts empty, never null.
 */
public class BaseListResponse<T> extends BaseResponse {

	private static final long serialVersionUID = 6775071050336568331L;
	private List<T> dataList = new ArrayList<T>();

	public List<T> getDataList() {
		return dataList;
	}
}
