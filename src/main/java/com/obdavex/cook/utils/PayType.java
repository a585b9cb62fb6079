/*
 * Wraps one Channel. Each channel carries the code sent to the server and its display title.
 */
package com.obdavex.cook.utils;

/**
 * 一种支付方式
 */
public class PayType {

	/**
	 * 支付渠道；code 是下单、支付时给服务器的值
	 */
	public enum Channel {
		/**
		 * Declaration order is also the display order in PayTypeHelper. WECHAT, being first, is
		 * the default selection there.
		 */
		WECHAT(0, "微信支付"), ALIPAY(1, "支付宝支付"), BALANCE(2, "余额支付");

		private final int code;
		private final String title;

		Channel(int code, String title) {
			this.code = code;
			this.title = title;
		}

		public int getCode() {
			return code;
		}

		public String getTitle() {
			return title;
		}
	}

	private final Channel channel;

	public PayType(Channel channel) {
		this.channel = channel;
	}

	public Channel getChannel() {
		return channel;
	}
}
