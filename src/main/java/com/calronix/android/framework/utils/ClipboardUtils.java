/*
 * Puts plain text on the system clipboard with no label; when the clipboard service is
 * unavailable, the call does nothing.
 */
package com.calronix.android.framework.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板工具
 */
public final class ClipboardUtils {

	private ClipboardUtils() {
	}

	/** 把 text 放到剪贴板 */
	public static void copy(Context context, String text) {
		ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (manager != null) {
			manager.setPrimaryClip(ClipData.newPlainText(null, text));
		}
	}
}
