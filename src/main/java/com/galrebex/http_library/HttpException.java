package com.galrebex.http_library;

/**
 * Checked failure of an HTTP call: no connection, an IO error, a non-2xx status, or a body that
 * is not the JSON asked for.
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = -2623309261327598087L;

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
