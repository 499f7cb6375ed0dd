/*
 * Turns JSON text into plain Java collections. parse accepts only a top-level object, and
 * parseObject and parseValue recurse through nested objects and arrays, so the result holds no
 * org.json types.
 */
package com.zennelio.appliance.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 通用JSON解析：对象转成Map，数组转成List，JSON的null转成null，其余值保持原样（字符串、数字、布尔）。
 * 不是JSON对象的文本返回null。
 */
public class CommonJSONParser {

	public static Map<String, Object> parse(String jsonStr) {
		if (jsonStr == null) {
			return null;
		}
		try {
			// nextValue reads only the first value, so a top-level array, string or number is not
			// an object and also gives null.
			Object value = new JSONTokener(jsonStr).nextValue();
			if (value instanceof JSONObject) {
				return parseObject((JSONObject) value);
			}
		} catch (JSONException e) {
			// 不是JSON，按null处理
		}
		return null;
	}

	private static Map<String, Object> parseObject(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, parseValue(json.get(key)));
		}
		return map;
	}

	private static Object parseValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return parseObject((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(parseValue(array.get(i)));
			}
			return list;
		}
		// JSONObject.NULL is a sentinel object, not Java null, so it needs this explicit check.
		if (value == JSONObject.NULL) {
			return null;
		}
		return value;
	}
}
