/*
 * Holds one process-wide Volley request queue and checks the network before adding each request to
 * it. getInstance creates the single instance on its first call, and the constructor stores the
 * context statically and builds the queue from the application context. When the network check
 * fails, the request is not queued: a toast is shown and, for a ResultRequest, the callback gets
 * onFailure instead of onStart.
 */
package march.android.http;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import march.android.utils.net.NetworkDetector;

/**
 * 请求队列控制
 */
public class RequestQueueSingleton {
    private static RequestQueueSingleton sRequestQueueSingleton;
    private RequestQueue mRequestQueue;
    /**
     * Set only from the first getInstance call; the context passed on later calls is ignored
     * because the instance already exists.
     */
    private static Context sContext;


    public static synchronized RequestQueueSingleton getInstance(Context context) {
        if (sRequestQueueSingleton == null){
            sRequestQueueSingleton = new RequestQueueSingleton(context);
        }
        return sRequestQueueSingleton;
    }

    private RequestQueueSingleton(Context context) {
        sContext = context;
        mRequestQueue = getRequestQueue();
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            mRequestQueue = Volley.newRequestQueue(sContext.getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {

        if(NetworkDetector.detect(sContext)){
            if(req instanceof ResultRequest){
                (((ResultRequest)req).getmRequestCallback()).onStart();
            }
            getRequestQueue().add(req);
        }else{
            Toast.makeText(sContext,"没有网络，请稍后再试",Toast.LENGTH_SHORT).show();
            if(req instanceof ResultRequest){
                (((ResultRequest)req).getmRequestCallback()).onFailure(new RequestError("没有网络，请稍后再试"));
            }
        }
    }
}
