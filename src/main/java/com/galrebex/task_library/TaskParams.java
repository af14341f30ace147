package com.galrebex.task_library;

import com.galrebex.http_library.HttpException;

import java.util.HashMap;

/**
 * Named values handed to a GenericTask. The getters convert on read and report a missing or
 * unreadable number as HttpException, which the tasks already catch.
 */
public class TaskParams {

	private final HashMap<String, Object> params = new HashMap<String, Object>();

	public void put(String key, Object value) {
		params.put(key, value);
	}

	/**
	 * Returns the value's toString(), or null when the key is absent.
	 */
	public String getString(String key) throws HttpException {
		Object value = params.get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * Reads a Number, or parses a String.
	 */
	public int getInt(String key) throws HttpException {
		Object value = params.get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value == null) {
			throw new HttpException("No int parameter " + key);
		}
		try {
			return Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			throw new HttpException("Parameter " + key + " is not an int: " + value);
		}
	}

	/**
	 * Returns false when the key is absent.
	 */
	public boolean getBoolean(String key) throws HttpException {
		Object value = params.get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return value != null && Boolean.parseBoolean(value.toString().trim());
	}
}
