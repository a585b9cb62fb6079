package com.calronix.android.thirdparty.pay.weixin;

/**
 * 微信支付的过程，在主线程上调用。支付的结果由微信交给 WXPayEntryActivity。
 */
public interface WeixinPayListener {

	/** 开始支付 */
	void onStart();

	/** 支付成功 */
	void onSuccess();

	/** 没能交给微信支付：reason 为说明 */
	void onFailure(String reason);
}
