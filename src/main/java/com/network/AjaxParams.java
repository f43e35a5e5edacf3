/*
 * Holds request parameters in insertion order and renders them either URL-encoded for a query
 * string or raw for display. put silently drops a null key or value, so neither renderer needs a
 * null check.
 */
package com.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * FinalHttp 的请求参数，GET 时拼成 query string。
 */
public class AjaxParams {
	/**
	 * Putting an existing key replaces its value but keeps its original position.
	 */
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/** URL 编码后的 key=value&key=value */
	public String getParamString() {
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			if (result.length() > 0)
				result.append("&");
			try {
				result.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// Every Java platform must support UTF-8, so this branch is not expected to run.
				throw new IllegalStateException(e);
			}
		}
		return result.toString();
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			if (result.length() > 0)
				result.append("&");
			// Keys and values are left unencoded, so "x y" prints as is instead of "x+y"; the
			// output is for reading, not for URLs.
			result.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return result.toString();
	}
}
