/*
 * Stand-in for the IR library's small key-value store: values kept for the run; a key never put
 * answers the given default.
 */
package com.hzy.tvmao.utils;

import java.util.HashMap;
import java.util.Map;

public class DataStoreUtil {

	private static final DataStoreUtil INSTANCE = new DataStoreUtil();
	private final Map<String, String> values = new HashMap<String, String>();

	private DataStoreUtil() {
	}

	public static DataStoreUtil i() {
		return INSTANCE;
	}

	public synchronized String getString(String key, String defaultValue) {
		// This stub has no way to put a value, so every key answers defaultValue; the library's
		// store answers what was put.
		String value = values.get(key);
		return value == null ? defaultValue : value;
	}
}
