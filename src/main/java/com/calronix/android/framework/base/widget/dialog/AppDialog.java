/*
 * Adds only a constructor to CustomDialog; its Builder makes a new AppDialog for the context and
 * hands it to BaseBuilder.
 */
package com.calronix.android.framework.base.widget.dialog;

import android.content.Context;

/**
 * 同 {@link CustomDialog}
 */
public class AppDialog extends CustomDialog {

	public AppDialog(Context context) {
		super(context);
	}

	/**
	 * {@link AppDialog} 的建造器
	 */
	public static class Builder extends BaseBuilder<Builder, AppDialog> {

		public Builder(Context context) {
			super(new AppDialog(context));
		}
	}
}
