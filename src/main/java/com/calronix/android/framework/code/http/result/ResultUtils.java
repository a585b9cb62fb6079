package com.calronix.android.framework.code.http.result;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calronix.android.codelibrary.http.result.BaseResult;

/**
 * 检查接口结果：不成功时把服务器的说明 Toast 出来
 */
public class ResultUtils {

	protected ResultUtils() {
	}

	/**
	 * result 不为 null 且其 code 表示成功时返回 true；否则 Toast 服务器的 message（没有时为一句通用说明）并返回 false
	 */
	public static boolean isSuccess(Context context, BaseResult result) {
		if (result != null && result.isSuccess()) {
			return true;
		}
		if (context != null) {
			String message = result == null ? null : result.getMessage();
			Toast.makeText(context.getApplicationContext(),
					TextUtils.isEmpty(message) ? "请求失败，请稍后再试" : message, Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/** 同 {@link #isSuccess(Context, BaseResult)} */
	public static boolean checkResult(Context context, BaseResult result) {
		return isSuccess(context, result);
	}
}
