/*
 * Passes phone unchanged to MarchFormatVerificationutils.isMobileNO and returns its result; the
 * private constructor leaves only the static method.
 */
package com.calronix.android.codelibrary.utils;

import march.android.goodchef.utils.MarchFormatVerificationutils;

/**
 * 手机号工具
 */
public final class PhoneUtils {

	private PhoneUtils() {
	}

	/** phone 是否为手机号 */
	public static boolean isMobileNumber(String phone) {
		return MarchFormatVerificationutils.isMobileNO(phone);
	}
}
