/*
 * PageIndicator under another name, adding nothing but two constructors that pass straight
 * through.
 */
package com.obdavex.cook.widgets.autoviewpager.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆点页码（轮播图下方）
 */
public class CirclePageIndicator extends PageIndicator {

	public CirclePageIndicator(Context context) {
		super(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
