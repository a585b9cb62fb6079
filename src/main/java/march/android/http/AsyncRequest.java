/*
 * Contract for sending an HTTP request whose result, parsed into the given BaseResult subtype, is
 * delivered through a RequestCallback.
 */
package march.android.http;

import java.util.Map;

import march.android.utils.http.result.BaseResult;

/**
 * 请求参数提供类
 * 
 */
public interface AsyncRequest {

    public <T extends BaseResult> void doRequest(int method, String strUrl, Class<T> clazz, Map parameter,
                                                 Map header,RequestCallback<T> requestCallback);

}
