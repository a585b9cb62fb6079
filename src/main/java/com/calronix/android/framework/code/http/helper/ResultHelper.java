/*
 * Alias of ResultUtils that exposes its static result checks under another name and cannot be
 * instantiated.
 */
package com.calronix.android.framework.code.http.helper;

import com.calronix.android.framework.code.http.result.ResultUtils;

/**
 * {@link ResultUtils} 的另一个名字
 */
public final class ResultHelper extends ResultUtils {

	private ResultHelper() {
	}
}
