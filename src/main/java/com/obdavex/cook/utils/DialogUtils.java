/*
 * Shows a CustomAlertDialog built from a title, a message, and positive and negative button labels
 * with their listeners. The dialog is created and shown in one call, and nothing is returned for
 * dismissing it later.
 */
package com.obdavex.cook.utils;

import android.content.Context;
import android.content.DialogInterface;

import march.android.widget.dialog.CustomAlertDialog;

/**
 * 提示对话框
 */
public final class DialogUtils {

	private DialogUtils() {
	}

	/**
	 * 显示一个对话框
	 *
	 * @param negative 为 null 或空时只有一个按钮
	 */
	public static void showDialog(Context context, String title, String message, String positive,
			DialogInterface.OnClickListener positiveListener, String negative,
			DialogInterface.OnClickListener negativeListener) {
		new CustomAlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positive, positiveListener)
				.setNegativeButton(negative, negativeListener)
				.create().show();
	}
}
