/*
 * Shows short toasts from any thread using the application instance. Off the main thread, the
 * toast is posted to the main looper, since creating it there needs a looper thread.
 */
package com.calronix.android.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calronix.android.framework.base.BaseApplication;

/**
 * 不需要 Context 的 Toast（使用 Application），可在任意线程调用
 */
public final class ToastUtils {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private ToastUtils() {
	}

	public static void show(final String text) {
		// Null or empty text shows nothing.
		if (text == null || text.length() == 0) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
		} else {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void show(int resId) {
		show(BaseApplication.getInstance().getString(resId));
	}
}
