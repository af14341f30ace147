package com.orm.androrm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small replacement written for this project for androrm's Filter; it is not the original
 * library. It only records field = value conditions: no QuerySet here takes a filter, as the app
 * applies none.
 */
public class Filter {

	private final Map<String, String> conditions = new LinkedHashMap<String, String>();

	public Filter is(String field, String value) {
		conditions.put(field, value);
		return this;
	}
}
