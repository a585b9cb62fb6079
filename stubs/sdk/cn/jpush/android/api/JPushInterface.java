// Stand-in for the JPush SDK: push is not available (no-ops); getUdid gives the device's ANDROID_ID.
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

public final class JPushInterface {

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getUdid(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
