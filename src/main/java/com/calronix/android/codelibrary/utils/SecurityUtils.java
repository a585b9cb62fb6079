/*
 * Groups digest helpers in a nested static class; Digest.encode passes text unchanged to
 * MD5ForPwd.MD5 and returns its result.
 */
package com.calronix.android.codelibrary.utils;

import march.android.goodchef.utils.MD5ForPwd;

/**
 * 安全相关工具
 */
public final class SecurityUtils {

	private SecurityUtils() {
	}

	/**
	 * 摘要
	 */
	public static final class Digest {

		private Digest() {
		}

		/** text 的 MD5（32 位小写十六进制） */
		public static String encode(String text) {
			return MD5ForPwd.MD5(text);
		}
	}
}
