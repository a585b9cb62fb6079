package com.calronix.android.thirdparty.pay.alipay;

/**
 * 支付宝支付的结果，在主线程上调用
 */
public interface AliPayListener {

	/** 开始支付 */
	void onStart();

	/** 支付成功 */
	void onSuccess();

	/** 没有支付：reason 为说明 */
	void onFailure(String reason);

	/** 支付结果确认中（支付宝状态 8000）；默认交给 {@link #onConfirm()} */
	default void onConfirming() {
		onConfirm();
	}

	/** 同 {@link #onConfirming()} */
	default void onConfirm() {
	}

	/** 用户取消了支付 */
	default void onCancel() {
	}
}
