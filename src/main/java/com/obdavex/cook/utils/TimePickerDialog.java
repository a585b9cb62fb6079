/*
 * Wraps HomeTimeController so callers receive a TimePickerListener instead of OnTimeListenner; the
 * controller is exposed as the dialog field and shown by the caller.
 */
package com.obdavex.cook.utils;

import android.app.Activity;

import march.android.goodchef.listenner.OnTimeListenner;
import march.android.goodchef.utils.controller.HomeTimeController;

/**
 * 选择预约时间的对话框（dialog.show() 显示），确认时回调 TimePickerListener
 */
public class TimePickerDialog {

	/**
	 * 选定了时间
	 */
	public interface TimePickerListener {
		/**
		 * @param showTime  显示的时间文字
		 * @param orderTime 提交的时间，yyyyMMddHHmmss
		 */
		void onTimeSelected(String showTime, String orderTime);
	}

	public final HomeTimeController dialog;

	public TimePickerDialog(Activity activity, final TimePickerListener listener) {
		// Each result from the controller is forwarded unchanged; listener is called without a
		// null check, so it must not be null.
		dialog = new HomeTimeController(activity, new OnTimeListenner() {
			@Override
			public void onResult(String showTime, String orderTime) {
				listener.onTimeSelected(showTime, orderTime);
			}
		});
	}
}
