/*
 * Debug-gated logging: i writes info lines under the shared MarchConstants tag, e writes errors
 * under a tag the caller gives, and both do nothing while isDebug is false.
 */
package march.android.utils;

import android.util.Log;

import march.android.constants.MarchConstants;

/**
 * 日志工具, isDebug 为 false 时不输出
 */
public class L {

    /** 是否输出日志, 由 Application 设置 */
    public static boolean isDebug = false;

    private L() {
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(MarchConstants.TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
