package com.calronix.android.codelibrary.utils;

/**
 * {@link DateUtils} 的另一个名字
 */
public final class TimeUtils extends DateUtils {

	private TimeUtils() {
	}
}
