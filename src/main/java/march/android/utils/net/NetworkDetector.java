/*
 * Reports whether a network is connected, from the ConnectivityManager's active network info.
 */
package march.android.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络检测
 */
public class NetworkDetector {

    private NetworkDetector() {
    }

    /**
     * 当前是否有已连接的网络
     */
    public static boolean detect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // No active network gives null and so false; a network that exists but is still connecting
        // also gives false through isConnected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
