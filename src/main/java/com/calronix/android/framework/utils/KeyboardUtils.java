/*
 * Shows, hides or toggles the soft keyboard for a view through the input method service looked up
 * from the view's context. Each method does nothing when that service is missing.
 */
package com.calronix.android.framework.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public final class KeyboardUtils {

	private KeyboardUtils() {
	}

	private static InputMethodManager manager(View view) {
		return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** 软键盘正在为 view 输入 */
	public static boolean isSoftInputActive(View view) {
		InputMethodManager manager = manager(view);
		return manager != null && manager.isActive(view);
	}

	public static void hideSoftInput(View view) {
		InputMethodManager manager = manager(view);
		if (manager != null) {
			// Hiding goes by the view's window token, so it closes the keyboard whichever view in
			// that window has focus.
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showSoftInput(View view) {
		InputMethodManager manager = manager(view);
		if (manager != null) {
			// The view must hold focus before the keyboard can be shown for it.
			view.requestFocus();
			manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** 软键盘开着就关上，关着就为 view 打开 */
	public static void toggleSoftInput(View view) {
		InputMethodManager manager = manager(view);
		if (manager != null) {
			view.requestFocus();
			manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}

	/**
	 * delayMillis 毫秒后为 view 打开（action 为 "open"）或关上（其他值）软键盘
	 */
	public static void toggleSoftInput(final View view, final String action, long delayMillis) {
		// Posted through the view's message queue so it runs after delayMillis; any action other
		// than "open", including null, hides the keyboard.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				if ("open".equals(action)) {
					showSoftInput(view);
				} else {
					hideSoftInput(view);
				}
			}
		}, delayMillis);
	}
}
