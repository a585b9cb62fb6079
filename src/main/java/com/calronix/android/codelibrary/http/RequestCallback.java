package com.calronix.android.codelibrary.http;

import com.calronix.android.codelibrary.http.result.BaseResult;

/**
 * 请求结果回调，在主线程上调用
 *
 * @param <T> 返回的 JSON 解析成的类
 */
public abstract class RequestCallback<T extends BaseResult> {

	/**
	 * 请求发出之前
	 */
	public void onStart() {
	}

	/**
	 * 服务器有回复并已解析为 T（T 的 code 不一定表示成功）
	 */
	public void onSuccess(T result) {
	}

	/**
	 * 网络错误、服务器错误或回复无法解析
	 */
	public void onFailure(RequestError error) {
	}
}
