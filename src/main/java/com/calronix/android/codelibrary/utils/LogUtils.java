package com.calronix.android.codelibrary.utils;

/**
 * {@link Logger} 的另一个名字
 */
public final class LogUtils extends Logger {

	private LogUtils() {
	}
}
