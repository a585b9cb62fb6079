package com.calronix.android.framework.utils;

/**
 * {@link CallUtils} 的另一个名字
 */
public final class PhoneDialer extends CallUtils {

	private PhoneDialer() {
	}
}
