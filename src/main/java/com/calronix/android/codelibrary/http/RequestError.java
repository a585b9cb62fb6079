/*
 * Checked exception whose message and optional cause are passed unchanged to Exception by its two
 * constructors.
 */
package com.calronix.android.codelibrary.http;

/**
 * 网络请求失败：getMessage() 为可以展示给用户的说明
 */
public class RequestError extends Exception {

	public RequestError(String message) {
		super(message);
	}

	public RequestError(String message, Throwable cause) {
		super(message, cause);
	}
}
