package com.galrebex.volunteer.api.message;

import java.io.Serializable;

/**
 * Base of every response: the server's status ("OK" on success) and its message.
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = -652598614720448083L;
	private String status;
	private String msg;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * True when status is "OK", in any case.
	 */
	public boolean isSuccess() {
		return "OK".equalsIgnoreCase(status);
	}
}
