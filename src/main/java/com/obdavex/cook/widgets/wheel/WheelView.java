/*
 * Extends the android-wheel WheelView so callers can use this package's adapter and listener
 * types. setViewAdapter converts an AbstractWheelAdapter into the library adapter.
 * addChangingListener wraps each listener so that it receives this subclass rather than the
 * library type. setCyclic throws when given true.
 */
package com.obdavex.cook.widgets.wheel;

import android.content.Context;
import android.util.AttributeSet;

import com.obdavex.cook.widgets.wheel.adapters.AbstractWheelAdapter;

/**
 * 竖直的滚轮选择器（android-wheel 控件），数据来自 {@link AbstractWheelAdapter}。滚轮不循环。
 */
public class WheelView extends kankan.wheel.widget.WheelView {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setViewAdapter(AbstractWheelAdapter adapter) {
		setViewAdapter(adapter.toViewAdapter());
	}

	/**
	 * 滚轮不循环：只接受 false
	 */
	public void setCyclic(boolean cyclic) {
		if (cyclic) {
			throw new UnsupportedOperationException("cyclic wheels are not supported");
		}
	}

	public void addChangingListener(final OnWheelChangedListener listener) {
		addChangingListener(new kankan.wheel.widget.OnWheelChangedListener() {
			@Override
			public void onChanged(kankan.wheel.widget.WheelView wheel, int oldValue, int newValue) {
				// WheelView.this hands over the outer wheel typed as this subclass, rather than
				// the library-typed wheel argument.
				listener.onChanged(WheelView.this, oldValue, newValue);
			}
		});
	}
}
