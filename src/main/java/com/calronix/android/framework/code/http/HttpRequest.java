/*
 * Sends POST form requests through one lazily created Volley queue and turns each JSON reply into
 * a result object. request resolves the URL, calls onStart synchronously on the caller's thread,
 * then enqueues a ResultRequest. Volley parses the body on a worker thread in
 * parseNetworkResponse, then delivers either deliverResponse or the error listener on the main
 * thread. The callback therefore sees onSuccess or onFailure after onStart, and errorMessage maps
 * errors to short user-facing texts.
 */
package com.calronix.android.framework.code.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.codelibrary.utils.Logger;
import com.calronix.android.framework.base.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.obdavex.cook.app.EnvironmentUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 网络请求：把参数以 POST 表单提交到 url，用 Gson 把回复的 JSON 解析为 clazz，在主线程上回调
 * callback：先 onStart()，之后 onSuccess(result) 或 onFailure(error) 二者之一。
 * url 不以 http 开头时放在 {@link EnvironmentUtils.AppConfig#getHostUrl()} 之后。
 */
public class HttpRequest {

	private static final String TAG = "HttpRequest";

	/** 每次请求的超时，毫秒；不重试（POST 可能下单、付款） */
	private static final int TIMEOUT_MS = 10000;

	private static final Gson GSON = new Gson();

	/**
	 * Shared by all requests and created on first use with the application context; the
	 * synchronized queue() accessor keeps it to one instance.
	 */
	private static RequestQueue queue;

	protected HttpRequest() {
	}

	private static synchronized RequestQueue queue() {
		if (queue == null) {
			queue = Volley.newRequestQueue(BaseApplication.getInstance());
		}
		return queue;
	}

	/**
	 * 发出请求
	 *
	 * @param url      完整地址，或相对于 API host 的路径
	 * @param clazz    回复解析成的类
	 * @param params   表单参数，可为 null
	 * @param callback 可为 null
	 */
	public static <T extends BaseResult> void request(String url, Class<T> clazz, RequestParams params,
			RequestCallback<? super T> callback) {
		String fullUrl = toFullUrl(url);
		Logger.d(TAG, fullUrl + " " + (params == null ? "{}" : params.toString()));
		ResultRequest<T> request = new ResultRequest<T>(fullUrl, clazz, params, callback);
		// onStart runs before the request is queued, so it precedes onSuccess or onFailure.
		if (callback != null) {
			callback.onStart();
		}
		queue().add(request);
	}

	/** 同 {@link #request(String, Class, RequestParams, RequestCallback)} */
	public static <T extends BaseResult> void send(String url, Class<T> clazz, RequestParams params,
			RequestCallback<? super T> callback) {
		request(url, clazz, params, callback);
	}

	/**
	 * Absolute http or https URLs are kept, and others are joined to the host with one slash
	 * between them. Host "h/" with "/a" gives "h/a", "h" with "a" gives "h/a", and "h/" with "a"
	 * or "h" with "/a" are joined as they are. A null url becomes empty, giving the host plus a
	 * slash when the host lacks one.
	 */
	static String toFullUrl(String url) {
		if (url == null) {
			url = "";
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		String host = EnvironmentUtils.AppConfig.getHostUrl();
		if (host.endsWith("/") && url.startsWith("/")) {
			return host + url.substring(1);
		}
		if (!host.endsWith("/") && !url.startsWith("/")) {
			return host + "/" + url;
		}
		return host + url;
	}

	/**
	 * Error types are checked from the most to the least specific. A status code is reported only
	 * for other errors that carry a network response, so status 500 gives "服务器错误(500)". A null
	 * error gets the generic message.
	 */
	static String errorMessage(VolleyError error) {
		if (error instanceof ParseError) {
			return "数据解析错误";
		}
		if (error instanceof TimeoutError) {
			return "网络超时，请稍后再试";
		}
		if (error instanceof NoConnectionError) {
			return "网络连接失败，请检查网络";
		}
		if (error != null && error.networkResponse != null) {
			return "服务器错误(" + error.networkResponse.statusCode + ")";
		}
		return "网络请求失败，请稍后再试";
	}

	private static class ResultRequest<T extends BaseResult> extends Request<T> {

		private final Class<T> clazz;
		private final RequestParams params;
		private final RequestCallback<? super T> callback;

		ResultRequest(String url, Class<T> clazz, RequestParams params, final RequestCallback<? super T> callback) {
			// Volley calls this on the main thread for network failures and for any ParseError
			// returned by parseNetworkResponse.
			super(Method.POST, url, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.d(TAG, "failed: " + error);
					if (callback != null) {
						callback.onFailure(new RequestError(errorMessage(error), error));
					}
				}
			});
			this.clazz = clazz;
			this.params = params;
			this.callback = callback;
			// Timeout of 10 s with zero retries, so each request is sent at most once.
			setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// Replies are never served from Volley's cache, so every call reaches the server.
			setShouldCache(false);
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			// Volley form-encodes the returned map as the POST body; null means no form fields.
			return params == null ? null : params.build();
		}

		@Override
		protected Response<T> parseNetworkResponse(NetworkResponse response) {
			try {
				// Uses the charset from the Content-Type header, defaulting to UTF-8 when none is
				// given.
				String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				Logger.d(TAG, json);
				T result = GSON.fromJson(json, clazz);
				// Gson returns null for an empty body, which is reported as a parse error rather
				// than as a success with no result.
				if (result == null) {
					return Response.error(new ParseError(new JsonParseException("empty response")));
				}
				// Copies code into errorCode when the reply lacks errorCode, so callers can read
				// either field.
				if (result.errorCode == null) {
					result.errorCode = result.code;
				}
				return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
			} catch (UnsupportedEncodingException e) {
				return Response.error(new ParseError(e));
			} catch (JsonParseException e) {
				// Malformed JSON becomes a ParseError, which errorMessage shows as the data-parse
				// message.
				return Response.error(new ParseError(e));
			}
		}

		/**
		 * Called on the main thread only after a successful parse; with a null callback the result
		 * is dropped.
		 */
		@Override
		protected void deliverResponse(T response) {
			if (callback != null) {
				callback.onSuccess(response);
			}
		}
	}
}
