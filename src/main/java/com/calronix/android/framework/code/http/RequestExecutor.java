/*
 * Static entry point that forwards a request unchanged to HttpRequest.request, where URL
 * resolution, the onStart callback, POST encoding and reply parsing all happen.
 */
package com.calronix.android.framework.code.http;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.result.BaseResult;

/**
 * 发出请求，同 {@link HttpRequest#request(String, Class, RequestParams, RequestCallback)}
 */
public final class RequestExecutor {

	private RequestExecutor() {
	}

	public static <T extends BaseResult> void execute(String url, Class<T> clazz, RequestParams params,
			RequestCallback<? super T> callback) {
		HttpRequest.request(url, clazz, params, callback);
	}
}
