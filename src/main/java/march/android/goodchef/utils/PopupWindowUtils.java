/*
 * Creates a focusable, outside-touchable PopupWindow, sized to the full screen, around a given
 * view.
 */
package march.android.goodchef.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import march.android.utils.ScreenUtils;

public class PopupWindowUtils {
	//建立PopupWindow
	public static PopupWindow createPopupWindow(Activity activity,View popView){
		PopupWindow popupWindow = new PopupWindow(popView, ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// PopupWindow needs a background drawable for outside touches to dismiss it on older
		// platform versions.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		return popupWindow;
	}
}
