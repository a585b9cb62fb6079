/*
 * Builds the single-line TextView used for style tags, with the yellow rounded border, 12sp text
 * in the form color and horizontal padding only.
 */
package com.obdavex.cook.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.obdavex.cook.R;

/**
 * 风格标签的文字视图
 */
public final class TextViewFactory {

	private TextViewFactory() {
	}

	public static TextView create(Context context) {
		TextView textView = new TextView(context);
		textView.setBackgroundResource(R.drawable.shape_border_radius_yellow);
		// 6dp converted to pixels for the screen, e.g. 12px at density 2; top and bottom padding
		// stay 0.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
				context.getResources().getDisplayMetrics());
		textView.setPadding(padding, 0, padding, 0);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textView.setTextColor(context.getResources().getColor(R.color.form));
		textView.setSingleLine(true);
		return textView;
	}
}
