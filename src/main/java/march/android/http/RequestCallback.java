/*
 * Receives the outcome of one request: onStart is an optional no-op hook, and subclasses must
 * handle failure and a typed success result.
 */
package march.android.http;

import march.android.utils.http.result.BaseResult;

/**
 * 请求结果异步回调接口
 * 
 * @param <T>
 */
public abstract class RequestCallback<T extends BaseResult> {

    protected void onStart() {

    }

    protected abstract void onFailure(RequestError error) ;

    protected abstract void onSuccess(T result);

}
