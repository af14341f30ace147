package com.galrebex.volunteer.api.message;

/**
 * A response whose "dataList" is a single object of type T.
 */
public class BaseObjResponse<T> extends BaseResponse {

	private static final long serialVersionUID = -7215505666052325789L;
	private T dataList;

	public T getDataList() {
		return dataList;
	}
}
