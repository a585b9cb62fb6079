/*
 * Reads string resources through the BaseApplication instance, so callers need no Context of their
 * own.
 */
package march.android.utils;

import march.android.application.BaseApplication;

/**
 * 不需要 Context 的资源读取(使用 Application)
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }
}
