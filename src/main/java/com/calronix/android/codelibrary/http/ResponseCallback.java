package com.calronix.android.codelibrary.http;

import com.calronix.android.codelibrary.http.result.BaseResult;

/**
 * 与 {@link RequestCallback} 相同的回调
 */
public abstract class ResponseCallback<T extends BaseResult> extends RequestCallback<T> {
}
