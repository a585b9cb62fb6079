/*
 * Shows toasts through Toast.makeText; the short, resource and long variants all pass into show
 * with the chosen duration.
 */
package march.android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class ToastUtils {

    private ToastUtils() {
    }

    /** 短时间显示 */
    public static void showShort(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /** 短时间显示字符串资源 */
    public static void showShort(Context context, int resId) {
        // getText returns a CharSequence, so any styling in the string resource is kept in the
        // toast.
        show(context, context.getText(resId), Toast.LENGTH_SHORT);
    }

    /** 长时间显示 */
    public static void showLong(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    /**
     * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public static void show(Context context, CharSequence message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
