/*
 * Subclass of WeixinPay that adds nothing, built with the same arguments.
 */
package com.calronix.android.thirdparty.pay.weixin;

import android.app.Activity;

/**
 * 同 {@link WeixinPay}
 */
public class WxPay extends WeixinPay {

	public WxPay(Activity activity, WeixinPayListener listener) {
		super(activity, listener);
	}
}
