package com.calronix.android.thirdparty.pay.alipay;

/**
 * 同 {@link AliPayListener}
 */
public interface AlipayCallback extends AliPayListener {
}
