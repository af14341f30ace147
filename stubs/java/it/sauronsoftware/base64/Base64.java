package it.sauronsoftware.base64;

/**
 * A small replacement written for this project for the sauronsoftware Base64 class; it is not the
 * original library. It hands the work to java.util.Base64 (standard alphabet, padded, no line
 * breaks).
 */
public class Base64 {

	public static byte[] encode(byte[] bytes) {
		return java.util.Base64.getEncoder().encode(bytes);
	}
}
