/*
 * Puts one drawable on a chosen side of a TextView through setCompoundDrawables, which draws it at
 * the bounds it already has rather than its intrinsic size.
 */
package march.android.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import march.android.constants.MarchConstants;

/**
 * 控件工具
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * 把 drawable 放在 view 的一侧, side 取 MarchConstants.ViewUtils.ALGIN_* ; NONE 清除四周图片.
     * drawable 需已 setBounds.
     */
    public static void setBounds(Drawable drawable, TextView view, int side) {
        // Each branch passes null for the other three sides, so any earlier drawable there is
        // removed; e.g. ALGIN_TOP on a view with a left icon leaves only the top one.
        switch (side) {
            case MarchConstants.ViewUtils.ALGIN_LEFT:
                view.setCompoundDrawables(drawable, null, null, null);
                break;
            case MarchConstants.ViewUtils.ALGIN_TOP:
                view.setCompoundDrawables(null, drawable, null, null);
                break;
            case MarchConstants.ViewUtils.ALGIN_RIGHT:
                view.setCompoundDrawables(null, null, drawable, null);
                break;
            case MarchConstants.ViewUtils.ALGIN_BOTTOM:
                view.setCompoundDrawables(null, null, null, drawable);
                break;
            // Any side value other than the four ALGIN constants clears all four drawables.
            default:
                view.setCompoundDrawables(null, null, null, null);
                break;
        }
    }
}
