/*
 * Routes a tapped message to at most one screen. A web page takes precedence, and the order
 * screens receive the id under the "orderId" extra.
 */
package com.obdavex.cook.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calronix.android.framework.base.web.HDefaultWebActivity;
import com.obdavex.cook.activity.OnSiteOrderDetailsActivity;
import com.obdavex.cook.activity.SmallStoveOrderDetailsActivity;
import com.obdavex.cook.http.result.MessageResult;

/**
 * 点击一条消息：有页面地址时打开页面；否则按 extra 打开相关的订单（type 1 上门订单，2 小灶订单，id 为订单号）
 */
public final class MessageNavigator {

	/** extra.type：上门订单 */
	public static final int TYPE_ONSITE_ORDER = 1;
	/** extra.type：小灶订单 */
	public static final int TYPE_KITCHEN_ORDER = 2;

	private MessageNavigator() {
	}

	public static void navigate(Context context, MessageResult.MessageData.Message message) {
		if (!TextUtils.isEmpty(message.getLoadUrl())) {
			HDefaultWebActivity.start(context, message.getLoadUrl(), message.getTitle());
			return;
		}
		MessageResult.MessageData.Message.MessageExtraData extra = message.getExtra();
		// A message with neither a URL nor an extra id opens nothing.
		if (extra == null || TextUtils.isEmpty(extra.getId())) {
			return;
		}
		Class<?> target;
		if (extra.getType() == TYPE_ONSITE_ORDER) {
			target = OnSiteOrderDetailsActivity.class;
		} else if (extra.getType() == TYPE_KITCHEN_ORDER) {
			target = SmallStoveOrderDetailsActivity.class;
		} else {
			// Any other type value is ignored. For example, type 3 with a valid id opens nothing.
			return;
		}
		Intent intent = new Intent(context, target);
		intent.putExtra("orderId", extra.getId());
		context.startActivity(intent);
	}
}
