/*
 * Runs an Alipay SDK payment for a prepared order string and reports the outcome to a listener.
 * start spawns a worker thread that calls onStart, blocks in PayTask.pay, and posts the raw result
 * to mHandler. The handler wraps it in Result and maps its status to onSuccess, onConfirming or
 * onFail.
 */
package com.obdavex.cook.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.obdavex.cook.alipay.utils.Result;

import march.android.goodchef.listenner.OnAlipayListenner;

public class AlipayPayController {

	private Activity mActivity;
	/**
	 * Holds only the most recently created instance; getInstance overwrites it on every call.
	 */
	private static AlipayPayController pay;
	private String packageInfo;
	private OnAlipayListenner listenner;

	/**
	 * @param activity
	 *            付款的Activity
	 * @param packageInfo
	 *            包装好的数据
	 * @param listenner
	 *            支付状态回调
	 */
	public AlipayPayController(Activity activity, String packageInfo,OnAlipayListenner listenner) {
		mActivity = activity;
		this.packageInfo=packageInfo;
		this.listenner=listenner;
	}
	
	/**
	 * @param activity 付款的Activity
	 * @param packageInfo 包装好的数据
	 * @param listenner 支付状态回调
	 */
	public static AlipayPayController getInstance(Activity activity, String packageInfo,OnAlipayListenner listenner){
		pay = new AlipayPayController(activity, packageInfo ,listenner);
		return pay;
	} 

	// 支付宝支付
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * The no-argument Handler binds to the Looper of the thread constructing this object, so
	 * result callbacks run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					listenner.onSuccess();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					listenner.onConfirming();
				} else {
					listenner.onFail();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	public void start() {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mActivity);
				// 调用支付接口，获取支付结果
				listenner.onStart();
				// pay blocks until the SDK returns, hence the worker thread; onStart above runs on
				// that worker thread.
				String result = alipay.pay(packageInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

}
