/*
 * Answers whether the device's active network is connected. Both checks share one lookup of the
 * active NetworkInfo from ConnectivityManager.
 */
package march.android.goodchef.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class MarchNetUtils {

    private MarchNetUtils() {
    }

    /**
     * 当前网络是否已连接
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 是否有可用网络(任一网络已连接)
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // This adds isAvailable to the test that isNetworkConnected makes, so it is never true
        // when isNetworkConnected is false.
        return info != null && info.isAvailable() && info.isConnected();
    }

    /**
     * A null context, a missing manager or no active network all give null here, which makes both
     * checks return false.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
