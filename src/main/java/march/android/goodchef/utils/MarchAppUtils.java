/*
 * Looks up the version name of an installed package through PackageManager. When no package name
 * is given, it uses this app's own package.
 */
package march.android.goodchef.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class MarchAppUtils {

    private MarchAppUtils() {
    }

    /**
     * 已安装应用的版本名
     *
     * @param packageName 包名, 为 null 时取本应用
     * @return versionName, 未安装时为 null
     */
    public static String getInstallAPKInfo(Context context, String packageName) {
        try {
            String name = packageName == null ? context.getPackageName() : packageName;
            // Flags 0 requests only basic package info. An unknown package throws
            // NameNotFoundException, which is turned into null.
            PackageInfo info = context.getPackageManager().getPackageInfo(name, 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
