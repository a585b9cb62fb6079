/*
 * A dialog with CustomDialog's title, message, content frame and two buttons, plus a builder that
 * fills one new CommonDialog through the inherited chained setters.
 */
package com.calronix.android.framework.base.widget.dialog;

import android.content.Context;

/**
 * 同 {@link CustomDialog}
 */
public class CommonDialog extends CustomDialog {

	public CommonDialog(Context context) {
		super(context);
	}

	/**
	 * {@link CommonDialog} 的建造器
	 */
	public static class Builder extends BaseBuilder<Builder, CommonDialog> {

		public Builder(Context context) {
			super(new CommonDialog(context));
		}
	}
}
