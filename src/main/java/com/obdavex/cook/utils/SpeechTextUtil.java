/*
 * Static helper that hands speech dictation JSON to JsonParser.parseIatResult and returns the
 * recognized text.
 */
package com.obdavex.cook.utils;

import march.android.goodchef.utils.JsonParser;

/**
 * 语音听写的结果
 */
public final class SpeechTextUtil {

	private SpeechTextUtil() {
	}

	/**
	 * 听写结果（JSON）中的文字
	 */
	public static String parseResult(String json) {
		return JsonParser.parseIatResult(json);
	}
}
