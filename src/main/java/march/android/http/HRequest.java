package march.android.http;

import com.android.volley.Request;

import java.util.Map;

import march.android.application.BaseApplication;
import march.android.utils.http.result.BaseResult;

/**
 * 网络请求入口: 通过 RequestQueueSingleton 发送 ResultRequest
 */
public class HRequest implements AsyncRequest {

    private static final HRequest sInstance = new HRequest();

    private HRequest() {
    }

    /**
     * POST 表单请求, 返回的 JSON 解析为 clazz 后回调 callback
     *
     * @param header 额外的请求头, 可为 null
     * @param params 表单参数, 每个值按 toString() 提交
     */
    public static <T extends BaseResult> void doPost(String url, Class<T> clazz, Map<String, String> header,
            Map<String, Object> params, RequestCallback<T> callback) {
        sInstance.doRequest(Request.Method.POST, url, clazz, params, header, callback);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends BaseResult> void doRequest(int method, String strUrl, Class<T> clazz, Map parameter,
            Map header, RequestCallback<T> requestCallback) {
        ResultRequest<T> request = new ResultRequest<T>(method, strUrl, clazz, header, parameter, requestCallback);
        RequestQueueSingleton.getInstance(BaseApplication.getInstance()).addToRequestQueue(request);
    }
}
