/*
 * Builds the empty-state view from view_common_no_data: an optional icon, a line of text and an
 * optional action button. createNoLoginView uses it with no icon and a button that starts
 * LoginActivity. create and createNoDataView only forward to these two methods.
 */
package com.obdavex.cook.utils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavex.cook.R;
import com.obdavex.cook.activity.LoginActivity;

/**
 * 列表的“未登录”与“没有数据”视图（放进 StateView）
 */
public final class LoginViewFactory {

	private LoginViewFactory() {
	}

	/**
	 * 提示未登录，按钮打开登录页
	 */
	public static View createNoLoginView(final Context context) {
		return createStateView(context, 0, "您还没有登录", "登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, LoginActivity.class));
			}
		});
	}

	/** 同 {@link #createNoLoginView(Context)} */
	public static View create(Context context) {
		return createNoLoginView(context);
	}

	/**
	 * 图标、文字，和一个按钮
	 *
	 * @param iconRes        为 0 时没有图标
	 * @param actionText     按钮文字，为 null 时没有按钮
	 * @param actionListener 按钮的点击
	 */
	public static View createStateView(Context context, int iconRes, String text, String actionText,
			View.OnClickListener actionListener) {
		// Inflated without a parent, so the caller chooses the layout params when adding it, for
		// example to a StateView.
		View view = LayoutInflater.from(context).inflate(R.layout.view_common_no_data, null, false);
		ImageView iconView = (ImageView) view.findViewById(R.id.imageview_no_data);
		if (iconRes != 0) {
			iconView.setImageResource(iconRes);
		} else {
			// With iconRes 0 the image view is set to GONE, so it takes no space.
			iconView.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.textview_no_data)).setText(text);
		TextView actionView = (TextView) view.findViewById(R.id.textview_refresh);
		if (actionText != null) {
			actionView.setText(actionText);
			actionView.setOnClickListener(actionListener);
		} else {
			// With a null actionText the listener is ignored and the button is hidden. An empty
			// string still shows a button, just with no text.
			actionView.setVisibility(View.GONE);
		}
		return view;
	}

	/** 同 {@link #createStateView(Context, int, String, String, View.OnClickListener)} */
	public static View createNoDataView(Context context, int iconRes, String text, String actionText,
			View.OnClickListener actionListener) {
		return createStateView(context, iconRes, text, actionText, actionListener);
	}
}
