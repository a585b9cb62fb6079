/*
 * Adds no behavior: the constructor passes context to DataListAdapter, so it works exactly like
 * that class.
 */
package com.calronix.android.framework.base.adapter;

import android.content.Context;

/**
 * 同 {@link DataListAdapter}
 */
public abstract class BaseDataAdapter<T> extends DataListAdapter<T> {

	public BaseDataAdapter(Context context) {
		super(context);
	}
}
