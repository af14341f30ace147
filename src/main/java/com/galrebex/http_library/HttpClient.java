/*
 * Builds form-encoded GET and POST requests and sends both through execute, which opens one
 * HttpURLConnection per call, writes a body when a form is given, checks the status and reads the
 * whole reply into a Response. encode and urlEncode turn the pairs into name=value&name=value
 * text, which GET uses as a query string and POST as its body. No mutable state is kept between
 * calls, only the two timeout constants.
 */
package com.galrebex.http_library;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends forms over java.net.HttpURLConnection. Names and values are encoded as UTF-8
 * application/x-www-form-urlencoded; a null value is sent empty. Any IO failure or non-2xx
 * status becomes an HttpException.
 */
public class HttpClient {

	/**
	 * Milliseconds: 15 s to connect and 30 s for each read, after which the IOException raised is
	 * wrapped in an HttpException.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	public Response get(String url) throws HttpException {
		return execute(url, "GET", null);
	}

	/**
	 * Appends the pairs to the URL as a query string.
	 */
	public Response get(String url, List<BasicNameValuePair> params) throws HttpException {
		String query = encode(params);
		if (query.length() > 0) {
			// Joins with "&" when the URL already has a query, so "a?x=1" plus "y=2" gives
			// "a?x=1&y=2"; a null or empty list leaves the URL unchanged.
			url = url + (url.indexOf('?') == -1 ? "?" : "&") + query;
		}
		return execute(url, "GET", null);
	}

	public Response post(String url, List<BasicNameValuePair> params) throws HttpException {
		return execute(url, "POST", encode(params));
	}

	private Response execute(String url, String method, String form) throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod(method);
			// GET passes a null form and sends no body, while POST always passes a string, so an
			// empty list still sends a zero-length body.
			if (form != null) {
				byte[] data = form.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				// The length is the UTF-8 byte count, not the character count, so multibyte text
				// is sized correctly.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
				// The body is decoded as UTF-8 whatever charset the server declares.
				return new Response(new String(bytes.toByteArray(), "UTF-8"));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new HttpException(method + " " + url + " failed: " + e.getMessage(), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String encode(List<BasicNameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (BasicNameValuePair pair : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = pair.getValue();
				sb.append(urlEncode(pair.getName())).append('=')
						.append(urlEncode(value == null ? "" : value));
			}
		}
		return sb.toString();
	}

	private static String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
