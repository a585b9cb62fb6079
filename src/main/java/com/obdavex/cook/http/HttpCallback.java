/*
 * Ties a loading dialog to a request's lifecycle. onStart shows it, and onSuccess and onFailure
 * each dismiss it and then call onFinish, which is an empty hook for subclasses.
 */
package com.obdavex.cook.http;

import android.content.Context;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;

import march.android.goodchef.utils.controller.CustomLoadingController;

/**
 * 请求期间显示加载框的回调：onStart 时显示，onSuccess / onFailure 时关闭。
 * 子类重写 onSuccess / onFailure 时须调用 super；两者之后都有 onFinish。
 */
public abstract class HttpCallback<T extends BaseResult> extends RequestCallback<T> {

	private final CustomLoadingController loading;

	/**
	 * @param message 加载框的文字，为 null 或空时为“加载中”
	 */
	public HttpCallback(Context context, String message) {
		loading = new CustomLoadingController(context, message, false);
	}

	@Override
	public void onStart() {
		loading.show();
	}

	@Override
	public void onSuccess(T result) {
		loading.dismiss();
		// Runs after the dialog is dismissed; a subclass that overrides onSuccess without calling
		// super leaves the dialog up and skips onFinish.
		onFinish();
	}

	@Override
	public void onFailure(RequestError error) {
		loading.dismiss();
		onFinish();
	}

	/** 请求已结束（成功或失败） */
	public void onFinish() {
	}
}
