/*
 * Turns an OnHttpResultListener into the Volley success and error callbacks of a new
 * VolleyRequest. A request method stores the listener, fires onStart at once, and then builds the
 * request with the two callback fields. When Volley later answers, the matching callback forwards
 * the result or error to the stored listener.
 */
package march.android.utils.http;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import march.android.listenner.OnHttpResultListener;

/**
 * POST/GET数据请求
 *
 * @param <T>
 */
public class RequestUtils<T> {

    /**
     * Both callbacks read this field, so each request needs its own RequestUtils, as HttpUtils
     * does.
     */
    private OnHttpResultListener listenner;

    private final Response.Listener<T> listener = new Response.Listener<T>() {

        @Override
        public void onResponse(T obj) {
            if (null != listenner) {
                // The response is passed on as its toString(), so with T = String the body text
                // arrives unchanged.
                listenner.onHttpResult(obj.toString());
            }
        }
    };

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error != null) {
                Log.e("LOGIN-ERROR", error.getMessage(), error);
                if (error.networkResponse != null) {
                    // Raw body bytes of the failing HTTP response; they are decoded with the
                    // platform default charset, and only for logging.
                    byte[] htmlBodyBytes = error.networkResponse.data;
                    // 返回的错误信息
                    Log.e("LOGIN-ERROR", new String(htmlBodyBytes), error);
                }
                // The listener hears about the error only when Volley passes a non-null error.
                if (null != listenner) {
                    listenner.onHttpError(error);
                }
            }

        }
    };

    public VolleyRequest<T> requestForPost(String url, Map<String, String> headers, Map<String, Object> paramsMap,
            OnHttpResultListener listenner) {
        this.listenner = listenner;
        if (listenner != null) {
            // onStart runs as soon as the request is built, before anyone queues or sends it.
            listenner.onStart();
        }
        return new VolleyRequest<T>(Request.Method.POST, url, headers, paramsMap, listener, errorListener);
    }

    /**
     * get请求
     *
     * @param url      请求地址
     * @param headers  请求头
     * @param listenner 回调
     */
    public VolleyRequest<T> requestForGet(String url, Map<String, String> headers,
            OnHttpResultListener listenner) {
        this.listenner = listenner;
        if (listenner != null) {
            listenner.onStart();
        }
        return new VolleyRequest<T>(Request.Method.GET, url, headers, null, listener, errorListener);
    }

}
