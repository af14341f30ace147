package com.galrebex.http_library;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of a successful HTTP reply, read whole as UTF-8 text.
 */
public class Response {

	private final String body;

	public Response(String body) {
		this.body = body;
	}

	public String asString() {
		return body;
	}

	public JSONObject asJSONObject() throws HttpException {
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			throw new HttpException("Reply is not a JSON object", e);
		}
	}
}
