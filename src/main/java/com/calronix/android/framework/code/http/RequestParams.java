/*
 * Collects form fields in insertion order for an HTTP POST and stores each value as its
 * String.valueOf text; putting null removes the key.
 */
package com.calronix.android.framework.code.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：每个值按 String.valueOf 作为表单字段提交，值为 null 的键不提交
 */
public class RequestParams {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	/**
	 * Returns this for chaining; putting an existing key again replaces its value but keeps its
	 * original position in the order.
	 */
	public RequestParams put(String key, Object value) {
		if (value == null) {
			params.remove(key);
		} else {
			params.put(key, String.valueOf(value));
		}
		return this;
	}

	/** 同 {@link #put(String, Object)} */
	public RequestParams add(String key, Object value) {
		return put(key, value);
	}

	/** 参数的一份拷贝，按加入的顺序 */
	public Map<String, String> build() {
		return new LinkedHashMap<String, String>(params);
	}

	@Override
	public String toString() {
		return params.toString();
	}
}
