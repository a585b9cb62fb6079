/*
 * Base for wheel data: subclasses supply the item count and texts, and toViewAdapter wraps them in
 * a library WheelViewAdapter whose calls forward here.
 */
package com.obdavex.cook.widgets.wheel.adapters;

import android.content.Context;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * 滚轮的数据：项数和各项的文字
 */
public abstract class AbstractWheelAdapter {

	protected final Context context;

	protected AbstractWheelAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/**
	 * 交给滚轮控件的数据
	 */
	public WheelViewAdapter toViewAdapter() {
		// Each call returns a new wrapper that asks the subclass on every call, so later data
		// changes show through.
		return new WheelViewAdapter() {
			@Override
			public int getItemsCount() {
				return AbstractWheelAdapter.this.getItemsCount();
			}

			@Override
			public CharSequence getItemText(int index) {
				return AbstractWheelAdapter.this.getItemText(index);
			}
		};
	}
}
