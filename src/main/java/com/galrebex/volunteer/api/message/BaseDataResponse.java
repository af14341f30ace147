package com.galrebex.volunteer.api.message;

/**
 * A response whose payload is a single string under "data".
 */
public class BaseDataResponse extends BaseResponse {

	private static final long serialVersionUID = 2263639894639916442L;
	private String data;

	public String getData() {
		return data;
	}
}
