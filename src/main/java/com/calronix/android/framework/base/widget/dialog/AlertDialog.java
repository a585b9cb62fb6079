/*
 * Adds only a constructor to CustomDialog; its Builder makes a new AlertDialog for the context and
 * hands it to BaseBuilder.
 */
package com.calronix.android.framework.base.widget.dialog;

import android.content.Context;

/**
 * 同 {@link CustomDialog}
 */
public class AlertDialog extends CustomDialog {

	public AlertDialog(Context context) {
		super(context);
	}

	/**
	 * {@link AlertDialog} 的建造器
	 */
	public static class Builder extends BaseBuilder<Builder, AlertDialog> {

		public Builder(Context context) {
			super(new AlertDialog(context));
		}
	}
}
