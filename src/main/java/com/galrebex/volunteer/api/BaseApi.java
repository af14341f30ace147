package com.galrebex.volunteer.api;

import com.galrebex.http_library.HttpClient;

import org.apache.http.message.BasicNameValuePair;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Shared by the API classes: the HTTP client, the parameters every call sends, and the RC4
 * cipher (key "galrebex-volunteer-rc4", text as lowercase hex) for fields sent or returned
 * encrypted.
 */
public abstract class BaseApi {

	private static final byte[] RC4_KEY = "galrebex-volunteer-rc4".getBytes(StandardCharsets.US_ASCII);

	protected HttpClient httpClient;

	/**
	 * Returns a new list holding platform=android and apiVersion=1.
	 */
	protected ArrayList<BasicNameValuePair> createSystemParameter() {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("platform", "android"));
		params.add(new BasicNameValuePair("apiVersion", "1"));
		return params;
	}

	/**
	 * RC4 over the UTF-8 bytes of s, as lowercase hex; null stays null.
	 */
	protected String getEncryptString(String s) {
		if (s == null) {
			return null;
		}
		byte[] data = rc4(s.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/**
	 * Inverse of getEncryptString; null or empty text is returned as it is.
	 */
	protected String decryptRC4(String hex) {
		if (hex == null || hex.length() == 0) {
			return hex;
		}
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(rc4(data), StandardCharsets.UTF_8);
	}

	private static byte[] rc4(byte[] input) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (RC4_KEY[i % RC4_KEY.length] & 0xff)) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] output = new byte[input.length];
		for (int k = 0, i = 0, j = 0; k < input.length; k++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			output[k] = (byte) (input[k] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return output;
	}
}
