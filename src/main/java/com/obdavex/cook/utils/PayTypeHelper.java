/*
 * Fills a container with one radio button per payment channel, checks the first button and reports
 * that initial choice. Each later click reports the clicked channel. Every report goes through
 * select(), which builds a new PayType and calls both listener methods.
 */
package com.obdavex.cook.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obdavex.cook.http.result.data.Balance;

/**
 * 确认订单页的“支付方式”：微信、支付宝，余额可用时还有余额。默认选第一种，选择时通知 PayTypeListener。
 */
public final class PayTypeHelper {

	private PayTypeHelper() {
	}

	/**
	 * 选择支付方式的回调；页面只重写它用的那个
	 */
	public interface PayTypeListener {

		default void onPayTypeSelected(PayType payType) {
		}

		default void onPayTypeChanged(PayType payType) {
		}
	}

	/**
	 * 在 container 中放入支付方式的选项（先清空）
	 */
	public static void initPayView(Context context, final PayTypeListener listener, LinearLayout container,
			Balance balance) {
		container.removeAllViews();
		RadioGroup group = new RadioGroup(context);
		group.setOrientation(RadioGroup.VERTICAL);
		for (final PayType.Channel channel : PayType.Channel.values()) {
			// The balance option appears only when a balance is given and its canBalance flag is
			// "1". WECHAT and ALIPAY always appear.
			if (channel == PayType.Channel.BALANCE && (balance == null || !"1".equals(balance.getCanBalance()))) {
				continue;
			}
			RadioButton button = new RadioButton(context);
			button.setId(View.generateViewId());
			// balance is non-null whenever this branch runs, because the check above already
			// skipped BALANCE for a null balance.
			button.setText(channel == PayType.Channel.BALANCE && balance.getBalance() != null
					? channel.getTitle() + "（" + balance.getBalance() + "元）" : channel.getTitle());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(listener, channel);
				}
			});
			group.addView(button, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.WRAP_CONTENT));
		}
		container.addView(group, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The first child is always the WECHAT button, so the checked button and the reported
		// channel agree.
		group.check(group.getChildAt(0).getId());
		select(listener, PayType.Channel.values()[0]);
	}

	/** 同 {@link #initPayView(Context, PayTypeListener, LinearLayout, Balance)} */
	public static void setupPayView(Context context, PayTypeListener listener, LinearLayout container,
			Balance balance) {
		initPayView(context, listener, container, balance);
	}

	private static void select(PayTypeListener listener, PayType.Channel channel) {
		PayType payType = new PayType(channel);
		listener.onPayTypeSelected(payType);
		// Both methods fire for every selection, so a listener that overrides both is called
		// twice.
		listener.onPayTypeChanged(payType);
	}
}
