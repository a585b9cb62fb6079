/*
 * Wraps a CustomAlertDialog.Builder holding a title and message from string resources; Buttons
 * adds buttons to that same builder, and show builds the dialog on first use.
 */
package com.obdavex.cook.widgets.dialog;

import android.content.Context;
import android.content.DialogInterface;

import march.android.widget.dialog.CustomAlertDialog;

/**
 * 标题、说明和两个按钮的确认对话框：先经 getBuilder() 设置按钮，再 show()
 */
public class ConfirmDialog {

	/**
	 * 对话框的按钮
	 */
	public class Buttons {

		/**
		 * Both setters read the text from a resource id and return this, so calls can be chained.
		 */
		public Buttons setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(context.getString(textRes), listener);
			return this;
		}

		public Buttons setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(context.getString(textRes), listener);
			return this;
		}
	}

	private final Context context;
	private final CustomAlertDialog.Builder builder;
	private final Buttons buttons = new Buttons();
	private CustomAlertDialog dialog;

	public ConfirmDialog(Context context, int titleRes, int messageRes) {
		this.context = context;
		builder = new CustomAlertDialog.Builder(context)
				.setTitle(context.getString(titleRes))
				.setMessage(context.getString(messageRes));
	}

	public Buttons getBuilder() {
		return buttons;
	}

	/** 同 {@link #getBuilder()} */
	public Buttons getButtons() {
		return buttons;
	}

	public void show() {
		// The dialog is created once and reused by later show calls; dismiss before the first show
		// does nothing.
		if (dialog == null) {
			dialog = builder.create();
		}
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
