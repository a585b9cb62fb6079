/*
 * Starts an Alipay payment with the order string in payInfo. Each pay() creates a new controller
 * for the current payInfo and starts it. The controller's events are passed to the listener:
 * onStart is posted to the main thread through mainHandler, the other events are forwarded as they
 * arrive, and onFail becomes onFailure with a fixed message.
 */
package com.calronix.android.thirdparty.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obdavex.cook.alipay.AlipayPayController;

import march.android.goodchef.listenner.OnAlipayListenner;

/**
 * 支付宝支付：把服务器给的订单串（{@link #payInfo}）交给支付宝 SDK（{@link AlipayPayController}），
 * 结果在主线程上交给监听器
 */
public class AliPay {

	private final Activity activity;
	private final AliPayListener listener;
	/**
	 * Bound to the main looper, so posted work runs on the UI thread whatever thread the
	 * controller uses.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 服务器签好的订单串 */
	public String payInfo;

	public AliPay(Activity activity, AliPayListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	/** 同 {@link #setPayInfo(String)} */
	public void setPayToken(String payToken) {
		setPayInfo(payToken);
	}

	/** 用 {@link #payInfo} 发起支付 */
	public void pay() {
		// payInfo is read at call time, so setPayInfo must come first. A later change does not
		// affect a payment that has already started.
		AlipayPayController.getInstance(activity, payInfo, new OnAlipayListenner() {
			@Override
			public void onStart() {
				// AlipayPayController calls this on its worker thread
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onStart();
					}
				});
			}

			@Override
			public void onSuccess() {
				listener.onSuccess();
			}

			@Override
			public void onFail() {
				listener.onFailure("支付未完成");
			}

			@Override
			public void onConfirming() {
				listener.onConfirming();
			}
		}).start();
	}

	/** 同 {@link #pay()} */
	public void startPay() {
		pay();
	}
}
