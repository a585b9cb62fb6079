/*
 * Volley request that sends form parameters and custom headers and always yields the response body
 * as a String. The constructor sets a fixed retry policy and copies the headers. While sending,
 * Volley calls getHeaders and getParams; it then calls parseNetworkResponse, and finally
 * deliverResponse, which hands the parsed value to the stored listener.
 */
package march.android.utils.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import march.android.utils.L;

/**
 * Volley自定义网络请求
 *
 * @param <T>
 */
public class VolleyRequest<T> extends Request<T> {

    /**
     * Timeout in milliseconds for each attempt.
     */
    private static final int DEFAULT_TIMEOUT = 10000;// 设置连接超时
    private Response.Listener<T> mListener;
    private Map<String, Object> mParamsMap;
    private Map<String, String> mHeader = new HashMap<String, String>();

    public VolleyRequest(int method, String url, Map<String, String> headers,
            Map<String, Object> paramsMap, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        L.i(url);
        // 10 s timeout, at most one retry, and Volley's default backoff multiplier for growing the
        // timeout between attempts.
        setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mParamsMap = paramsMap;
        mListener = listener;
        if (null != headers && headers.size() > 0) {
            // Headers are copied, so later changes to the caller's map don't reach this request;
            // with null or empty headers the map stays empty.
            mHeader.putAll(headers);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeader;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (null != mParamsMap && mParamsMap.size() > 0) {
            Map<String, String> params = new HashMap<String, String>();
            Iterator<String> it = mParamsMap.keySet().iterator();
            L.i("参数:*********************");
            while (it.hasNext()) {
                String key = it.next();
                // Each value is sent as its toString(), so {"page": 2} becomes page=2.
                params.put(key, mParamsMap.get(key).toString());
                L.i(key + "--" + mParamsMap.get(key).toString());
            }
            return params;
        } else {
            // Null or empty parameters fall back to Volley's default, which sends no form body.
            return super.getParams();
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result = null;
        try {
            String str = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The body is decoded with the charset named in the response headers; the cast means T
            // has to be String, as RequestUtils<String> uses it.
            result = (Response<T>) Response.success(str,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

}
