package com.calronix.android.framework.utils;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框窗口的位置和大小
 */
public final class DialogLayoutUtils {

	private DialogLayoutUtils() {
	}

	/**
	 * 把 dialog 的窗口放在 gravity 处，偏移 (x, y)，大小 width x height（像素或 MATCH_PARENT / WRAP_CONTENT）
	 */
	public static void setWindowLayout(Dialog dialog, int gravity, int x, int y, int width, int height) {
		Window window = dialog.getWindow();
		if (window == null) {
			return;
		}
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = gravity;
		params.x = x;
		params.y = y;
		params.width = width;
		params.height = height;
		window.setAttributes(params);
	}

	/** 同 {@link #setWindowLayout(Dialog, int, int, int, int, int)} */
	public static void setLayout(Dialog dialog, int gravity, int x, int y, int width, int height) {
		setWindowLayout(dialog, gravity, x, y, width, height);
	}
}
