/*
 * Screen helpers that read display metrics from the application instance, so only the status-bar
 * lookup needs an activity.
 */
package com.calronix.android.framework.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.calronix.android.framework.base.BaseApplication;

/**
 * 屏幕尺寸工具（使用 Application 的显示参数）
 */
public class AppInitializer {

	protected AppInitializer() {
	}

	private static DisplayMetrics metrics() {
		return BaseApplication.getInstance().getResources().getDisplayMetrics();
	}

	/** 屏幕宽度，像素 */
	public static int getScreenWidth() {
		return metrics().widthPixels;
	}

	/** 屏幕高度，像素 */
	public static int getScreenHeight() {
		return metrics().heightPixels;
	}

	/** dp 换算为像素 */
	public static int dpToPx(int dp) {
		// Adds 0.5 before truncating, which rounds to the nearest pixel: 3 dp at density 1.5 is
		// 4.5 + 0.5 = 5 px.
		return (int) (dp * metrics().density + 0.5f);
	}

	/** 状态栏高度，像素：取系统尺寸，没有时取窗口可见区域的顶边 */
	public static int getStatusBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			return activity.getResources().getDimensionPixelSize(id);
		}
		// Fallback when the system dimension is absent: the top of the window's visible frame,
		// which starts below the status bar.
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}
}
