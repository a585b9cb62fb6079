/*
 * Starts a WeChat payment with the data in payInfo. Each pay() creates a new controller for the
 * current payInfo and starts it. onStart is forwarded to the listener, and both controller
 * failures, access token and prepay id, become onFailure with the controller's message. onFinish
 * is ignored here; the payment's final result is received by another activity.
 */
package com.calronix.android.thirdparty.pay.weixin;

import android.app.Activity;

import com.obdavex.cook.wxapi.WeiChatPayController;

import march.android.goodchef.listenner.OnWXPayListenner;

/**
 * 微信支付：把服务器给的支付数据（{@link #payInfo}）交给微信（{@link WeiChatPayController}）。
 * 微信不可用或数据不全时 onFailure；交给微信之后的结果由 WXPayEntryActivity 收到。
 */
public class WeixinPay {

	private final Activity activity;
	private final WeixinPayListener listener;

	/** 服务器给的支付数据 */
	public String payInfo;

	public WeixinPay(Activity activity, WeixinPayListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	/** 同 {@link #setPayInfo(String)} */
	public void setPayData(String payData) {
		setPayInfo(payData);
	}

	/** 同 {@link #setPayInfo(String)} */
	public void setPayToken(String payToken) {
		setPayInfo(payToken);
	}

	/** 用 {@link #payInfo} 发起支付 */
	public void pay() {
		// payInfo is read at call time, so one of the setters must run first.
		WeiChatPayController.getInsatnce(activity, payInfo, new OnWXPayListenner() {
			@Override
			public void onStart() {
				listener.onStart();
			}

			@Override
			public void onGetAccessTokenFail(String errMsg) {
				// Both failure kinds reach the listener the same way, so the message text is the
				// only way to tell them apart.
				listener.onFailure(errMsg);
			}

			@Override
			public void onGetPrepayIdFail(String errMsg) {
				listener.onFailure(errMsg);
			}

			@Override
			public void onFinish() {
			}
		}).start();
	}

	/** 同 {@link #pay()} */
	public void startPay() {
		pay();
	}
}
