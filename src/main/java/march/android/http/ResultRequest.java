/*
 * A Volley request that posts form parameters, with optional custom headers, and turns the JSON
 * reply into an instance of the given result class using Gson. While sending, Volley calls
 * getHeaders and getParams. It then calls parseNetworkResponse, and after that either
 * deliverResponse or the error listener built in the constructor; both forward to the same
 * RequestCallback.
 */
package march.android.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import march.android.utils.L;
import march.android.utils.http.result.BaseResult;

/**
 * Volley 请求: 提交表单参数, 用 Gson 把返回的 JSON 解析为 clazz, 结果交给 RequestCallback
 *
 * @param <T>
 */
public class ResultRequest<T extends BaseResult> extends Request<T> {

    /**
     * Used as the initial per-attempt timeout of the retry policy.
     */
    private static final int DEFAULT_TIMEOUT = 10000;// 设置连接超时
    /**
     * One Gson instance is shared by every request; Gson can be used from several threads.
     */
    private static final Gson sGson = new Gson();

    private final Class<T> mClazz;
    private final Map<String, String> mHeader;
    private final Map<String, Object> mParamsMap;
    private final RequestCallback<T> mRequestCallback;

    public ResultRequest(int method, String url, Class<T> clazz, Map<String, String> header,
            Map<String, Object> paramsMap, final RequestCallback<T> requestCallback) {
        // The error listener has to be passed to super before any field is set, so it captures the
        // requestCallback parameter rather than mRequestCallback.
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With a null callback, failures are dropped.
                if (requestCallback != null) {
                    requestCallback.onFailure(new RequestError(errorMessage(error)));
                }
            }
        });
        L.i(url);
        // Each attempt times out after 10 s and is retried once.
        setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 不使用缓存, 每次都取服务器的最新结果
        setShouldCache(false);
        mClazz = clazz;
        mHeader = header;
        mParamsMap = paramsMap;
        mRequestCallback = requestCallback;
    }

    public RequestCallback<T> getmRequestCallback() {
        return mRequestCallback;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null or empty map falls back to Volley's default headers.
        if (mHeader != null && mHeader.size() > 0) {
            return mHeader;
        }
        return super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Each value is sent as its toString(); a key whose value is null is left out.
        if (mParamsMap != null && mParamsMap.size() > 0) {
            // A new map is built on each call, so changes to the caller's map before sending are
            // picked up.
            Map<String, String> params = new HashMap<String, String>();
            L.i("参数:*********************");
            for (Map.Entry<String, Object> entry : mParamsMap.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                params.put(entry.getKey(), value.toString());
                L.i(entry.getKey() + "--" + value);
            }
            return params;
        }
        // With no parameters, Volley's default of null is returned, so no form body is sent.
        return super.getParams();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header (Volley's default when none is given).
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            L.i(json);
            // Gson returns null for an empty body, which is turned into a ParseError below. A body
            // that does not match mClazz throws JsonSyntaxException, a subclass of
            // JsonParseException.
            T result = sGson.fromJson(json, mClazz);
            if (result == null) {
                return Response.error(new ParseError(new JsonParseException("empty response")));
            }
            // parseCacheHeaders builds the cache entry from the response headers; it is not
            // stored, because caching is off.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // This runs only after parseNetworkResponse has succeeded, so response is not null here.
        if (mRequestCallback != null) {
            mRequestCallback.onSuccess(response);
        }
    }

    /**
     * A ParseError from parseNetworkResponse maps to 数据解析错误. Any other error that carries a
     * response shows its status, for example 服务器错误(500). One without a response, such as a
     * timeout, gets the generic text.
     */
    private static String errorMessage(VolleyError error) {
        if (error instanceof ParseError) {
            return "数据解析错误";
        }
        if (error != null && error.networkResponse != null) {
            return "服务器错误(" + error.networkResponse.statusCode + ")";
        }
        return "网络请求失败，请稍后再试";
    }
}
