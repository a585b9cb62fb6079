/*
 * Returns the current time as a string by delegating to GoodChefUtils.getDate.
 */
package com.obdavex.cook.utils;

import march.android.goodchef.utils.GoodChefUtils;

/**
 * 日期
 */
public final class DateUtils {

	private DateUtils() {
	}

	/**
	 * 现在，"yyyy-MM-dd HH:mm:ss"
	 */
	public static String getCurrentTime() {
		return GoodChefUtils.getDate();
	}
}
