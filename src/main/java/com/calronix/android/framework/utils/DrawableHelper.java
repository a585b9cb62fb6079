/*
 * Reads string and drawable resources through the application instance, so callers need no
 * context; ContextCompat picks the drawable lookup that suits the running API level.
 */
package com.calronix.android.framework.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.calronix.android.framework.base.BaseApplication;

/**
 * 不需要 Context 的资源读取（使用 Application）
 */
public final class DrawableHelper {

	private DrawableHelper() {
	}

	public static String getString(int resId) {
		return BaseApplication.getInstance().getString(resId);
	}

	public static Drawable getDrawable(int resId) {
		return ContextCompat.getDrawable(BaseApplication.getInstance(), resId);
	}
}
