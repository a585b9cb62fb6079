/*
 * Static time helpers: the current time in milliseconds or whole seconds, date parsing that
 * returns null instead of throwing, and countdown text built from a millisecond span; the other
 * methods forward to these.
 */
package com.calronix.android.codelibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class DateUtils {

	/**
	 * Protected rather than private so TimeUtils can extend it; there are no instance members to
	 * use.
	 */
	protected DateUtils() {
	}

	/** 当前时间，毫秒 */
	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	/** 当前时间，秒 */
	public static long getCurrentSeconds() {
		// Integer division truncates, so 1,999 ms after an epoch second still counts as that
		// second.
		return System.currentTimeMillis() / 1000L;
	}

	/** 同 {@link #getCurrentSeconds()} */
	public static long getCurrentTimeSeconds() {
		return getCurrentSeconds();
	}

	/** 同 {@link #getCurrentSeconds()} */
	public static long now() {
		return getCurrentSeconds();
	}

	/**
	 * 按 pattern 解析 text；text 为空或格式不符时返回 null
	 */
	public static Date parseDate(String pattern, String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			// A new SimpleDateFormat on each call means no instance is shared between threads;
			// parse(String) needs only the start of text to match and ignores anything after it.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 同 {@link #parseDate(String, String)} */
	public static Date parse(String pattern, String text) {
		return parseDate(pattern, text);
	}

	/**
	 * 倒计时文字：时长 millis（毫秒）写成 "mm:ss"，满一小时写成 "HH:mm:ss"；负数按 0
	 */
	public static String formatDuration(long millis) {
		// Division comes before the clamp, so -500 ms becomes 0 and prints 00:00, and sub-second
		// parts are dropped.
		long seconds = Math.max(0L, millis / 1000L);
		long hours = seconds / 3600L;
		long minutes = seconds % 3600L / 60L;
		long secs = seconds % 60L;
		// Example: 3,725,000 ms is 3725 s, giving 1 hour, 2 minutes, 5 seconds and 01:02:05;
		// 59,999 ms gives 00:59. %02d is only a minimum width, so 100 hours prints 100:00:00.
		if (hours > 0) {
			return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
		}
		return String.format(Locale.CHINA, "%02d:%02d", minutes, secs);
	}

	/** 同 {@link #formatDuration(long)} */
	public static String formatRemainingTime(long millis) {
		return formatDuration(millis);
	}

	/** 同 {@link #formatDuration(long)} */
	public static String formatCountdown(long millis) {
		return formatDuration(millis);
	}
}
