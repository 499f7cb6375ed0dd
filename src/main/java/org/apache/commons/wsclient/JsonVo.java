/*
 * Holds the result of a JSON call: a success flag and a message fixed at construction, plus a
 * mutable map for data values.
 */
package org.apache.commons.wsclient;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON返回结果: success、message 和 data 对象的键值
 */
public class JsonVo {

	private boolean success;

	private String message;

	/**
	 * Each instance creates its own empty map, and getData returns that same map, so callers fill
	 * it in place.
	 */
	private Map<String, Object> data = new HashMap<String, Object>();

	public JsonVo(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public Map<String, Object> getData() {
		return data;
	}
}
