/*
 * Checked exception carrying an optional message, here passed as a field name.
 */
package com.galrebex.utils;

public class InvalidKeyException extends Exception {

	private static final long serialVersionUID = 5512344528510070558L;

	public InvalidKeyException() {
		super();
	}

	public InvalidKeyException(String field) {
		super(field);
	}
}
