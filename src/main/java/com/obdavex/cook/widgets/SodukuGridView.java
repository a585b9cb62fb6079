/*
 * NoScrollGridView fixed to three columns; both constructors end in the two-argument one, which
 * sets the column count after the parent is built.
 */
package com.obdavex.cook.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.obdavex.cook.view.NoScrollGridView;

/**
 * 九宫格：每行三格，高度为全部行的高度（不滚动）
 */
public class SodukuGridView extends NoScrollGridView {

	public SodukuGridView(Context context) {
		this(context, null);
	}

	public SodukuGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(3);
	}
}
