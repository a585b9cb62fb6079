/*
 * Gives one shared entry point for building POST requests; each call uses a fresh RequestUtils, so
 * one request's listener never replaces another's.
 */
package march.android.utils.http;

import java.util.Map;

import march.android.listenner.OnHttpResultListener;

public class HttpUtils {

    private static HttpUtils httpUtils;

    public static HttpUtils getInstance() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        return httpUtils;
    }

    public VolleyRequest<String> reqPostJsonObject(String url, Map<String, Object> paramsMap,
                                                    OnHttpResultListener listenner) {
        RequestUtils<String> request = new RequestUtils<String>();
        // No headers are passed, and the request is only built here; nothing adds it to a queue.
        return request.requestForPost(url, null, paramsMap, listenner);
    }
}
