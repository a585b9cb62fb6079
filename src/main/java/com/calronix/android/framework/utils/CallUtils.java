/*
 * Opens the phone dialer prefilled with a trimmed number and leaves the call to the user; call and
 * callPhone forward to dial.
 */
package com.calronix.android.framework.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打电话：打开拨号界面并填好号码，由用户拨出
 */
public class CallUtils {

	protected CallUtils() {
	}

	/** 打开拨号界面；phone 为空时不做任何事 */
	public static void dial(Context context, String phone) {
		if (phone == null || phone.trim().length() == 0) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
		// Needed when context is not an activity, such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app handles the dial intent, so a toast is shown instead of letting the exception
			// escape.
			ToastUtils.show("无法拨打电话");
		}
	}

	/** 同 {@link #dial(Context, String)} */
	public static void call(Context context, String phone) {
		dial(context, phone);
	}

	/** 同 {@link #dial(Context, String)} */
	public static void callPhone(Context context, String phone) {
		dial(context, phone);
	}
}
