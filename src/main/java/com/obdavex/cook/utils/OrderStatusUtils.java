package com.obdavex.cook.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavex.cook.R;

/**
 * 订单详情的进度：每一步一个 layout_order_status_item，已到达的一步圆点为红色
 */
public final class OrderStatusUtils {

	private OrderStatusUtils() {
	}

	/**
	 * @param step        这一步的订单状态（0 提交，100 支付，200 确认，300 完成）
	 * @param orderStatus 订单的状态；-1 为还没有加载
	 * @return 订单已到达这一步时为 1，否则为 0
	 */
	public static int getStatusFlag(int step, int orderStatus) {
		return orderStatus >= step ? 1 : 0;
	}

	public static void setStatusView(View statusView, String text, int flag) {
		((TextView) statusView.findViewById(R.id.order_status_text)).setText(text);
		((ImageView) statusView.findViewById(R.id.order_status_dot))
				.setImageResource(flag == 1 ? R.drawable.lay_dot_red : R.drawable.lay_dot_gray);
	}
}
