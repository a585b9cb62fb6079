/*
 * Reads this app's own version name from PackageManager and returns null when the lookup fails.
 */
package march.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtils {

    private AppUtils() {
    }

    /** 当前安装的版本名, 读不到时为 null */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 requests only basic package info, which includes versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
