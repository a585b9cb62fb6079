/*
 * Resolves the message resource id to text once, at construction, and hands that text with the
 * context to HttpCallback.
 */
package com.obdavex.cook.http.callback;

import android.content.Context;

import com.calronix.android.codelibrary.http.result.BaseResult;
import com.obdavex.cook.http.HttpCallback;

/**
 * 请求期间显示加载框的回调，加载框文字取自字符串资源
 */
public abstract class LoadingCallback<T extends BaseResult> extends HttpCallback<T> {

	public LoadingCallback(Context context, int messageRes) {
		super(context, context.getString(messageRes));
	}
}
