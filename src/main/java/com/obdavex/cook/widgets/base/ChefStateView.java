/*
 * StateView preset with this app's empty-data view and network-failure view, both built by
 * LoginViewFactory from an icon and a message.
 */
package com.obdavex.cook.widgets.base;

import android.content.Context;
import android.util.AttributeSet;

import com.calronix.android.framework.view.StateView;
import com.obdavex.cook.R;
import com.obdavex.cook.utils.LoginViewFactory;

/**
 * 本应用样式的 StateView：无数据、加载失败时显示图标和文字（失败页点击重试）
 */
public class ChefStateView extends StateView {

	public ChefStateView(Context context) {
		this(context, null);
	}

	public ChefStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set in the constructor, so every instance, including ones inflated from XML, gets both
		// views.
		setNodataView(LoginViewFactory.createStateView(context, R.drawable.no_order, "暂无数据", null, null));
		setFailedView(LoginViewFactory.createStateView(context, R.drawable.network_anomaly, "网络异常，点击重试", null, null));
	}
}
