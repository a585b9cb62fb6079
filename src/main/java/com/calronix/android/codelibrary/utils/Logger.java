/*
 * Static logging front end over android.util.Log: each method writes only while the shared
 * debugMode flag is on, which it is not at start, and the long-named methods forward to the short
 * ones.
 */
package com.calronix.android.codelibrary.utils;

import android.util.Log;

/**
 * 日志工具：调试模式关闭时不输出任何日志
 */
public class Logger {

	/**
	 * volatile so a change made by setDebugMode on one thread is seen by logging calls on other
	 * threads.
	 */
	private static volatile boolean debugMode = false;

	protected Logger() {
	}

	/**
	 * 打开或关闭日志输出
	 */
	public static void setDebugMode(boolean enabled) {
		debugMode = enabled;
	}

	public static void verbose(String tag, String msg) {
		if (debugMode) {
			// String.valueOf turns a null msg into the text null before it reaches Log.
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (debugMode) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	/** Same as {@link #d(String, String)}. */
	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	/** Same as {@link #d(String, String)}. */
	public static void log(String tag, String msg) {
		d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (debugMode) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	/** Same as {@link #i(String, String)}. */
	public static void info(String tag, String msg) {
		i(tag, msg);
	}

	public static void error(String tag, String msg) {
		if (debugMode) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
