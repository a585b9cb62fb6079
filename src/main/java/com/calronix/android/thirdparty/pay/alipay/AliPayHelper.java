/*
 * Subclass of AliPay that adds nothing, built with the same arguments.
 */
package com.calronix.android.thirdparty.pay.alipay;

import android.app.Activity;

/**
 * 同 {@link AliPay}
 */
public class AliPayHelper extends AliPay {

	public AliPayHelper(Activity activity, AliPayListener listener) {
		super(activity, listener);
	}
}
