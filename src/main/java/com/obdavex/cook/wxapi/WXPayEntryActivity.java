/*
 * Receives pay results from the WeChat SDK. onCreate and onNewIntent pass the intent to the API,
 * which calls back onResp. For a pay response, notifyPaid reads the static source fields before
 * clearSource resets them, and goNext runs after both. The activity finishes after every response,
 * and at once for any intent the API does not handle.
 */
package com.obdavex.cook.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obdavex.cook.eventmessages.OnSiteOrderDetailsWxPayMessage;
import com.obdavex.cook.eventmessages.OnSiteOrderListWxPayMessage;
import com.obdavex.cook.eventmessages.RechargeSuccessMessage;
import com.obdavex.cook.eventmessages.SmallStoveOrderDetailsWxPayMessage;
import com.obdavex.cook.eventmessages.SmallStoveOrderListWxPayMessage;
import com.obdavex.cook.http.result.data.OrderData;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import de.greenrobot.event.EventBus;
import march.android.application.BaseApplication;

/**
 * 微信支付的结果页：微信把支付结果交给它。
 * <p>
 * 发起支付的页面先记下自己是谁：cook 的页面设置本类的静态字段（来源码与订单号），
 * march 的页面在应用的数据表中放入 "pay_success_go"（支付后要打开的页面）。
 * 支付成功时向 cook 的来源页面发出对应的消息，并在数据表中记下 "PAY_SUCCESS_ID"；
 * 有结果后打开 "pay_success_go" 的页面（如有），然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/** 余额充值页（2222）发起的支付 */
	public static int fromAction;
	/** 上门订单列表（3333）发起的支付 */
	public static int requestCode;
	/** 上门订单详情（4444）发起的支付 */
	public static int payRequestCode;
	/** 小灶订单详情（5555）发起的支付 */
	public static int payFrom;
	/** 小灶订单列表（666）发起的支付 */
	public static int channelCode;
	/** 所付的订单 */
	public static String orderId;
	/** 同 {@link #orderId} */
	public static String payOrderId;
	/** cook 支付页（1111）所付的订单，支付成功时发出 */
	public static OrderData orderData;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// APP_ID is the package-wide default shared with WeiChatPayController.
		api = WXAPIFactory.createWXAPI(this, WeiChatPayController.APP_ID);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest result intent when this activity is
		// reused.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses that are not pay responses skip toasts, events and navigation but still
		// finish.
		if (resp.getType() == PayReq.TYPE) {
			boolean paid = resp.errCode == BaseResp.ERR_OK;
			if (paid) {
				Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
				notifyPaid();
			} else if (resp.errCode == BaseResp.ERR_USER_CANCEL) {
				Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			}
			// Runs on failure and cancel too, so a stale source cannot receive the next payment's
			// result.
			clearSource();
			goNext(paid);
		}
		finish();
	}

	/**
	 * 告诉发起支付的 cook 页面：已支付
	 */
	private void notifyPaid() {
		EventBus bus = EventBus.getDefault();
		// Each source is tested on its own, so every matching field posts its message; for the
		// 1111 source the stored orderData object is itself the event.
		if (fromAction == 2222) {
			bus.post(new RechargeSuccessMessage());
		}
		if (requestCode == 1111) {
			bus.post(orderData);
		}
		if (requestCode == 3333) {
			bus.post(new OnSiteOrderListWxPayMessage());
		}
		if (payRequestCode == 4444) {
			bus.post(new OnSiteOrderDetailsWxPayMessage());
		}
		if (payFrom == 5555) {
			bus.post(new SmallStoveOrderDetailsWxPayMessage());
		}
		if (channelCode == 666) {
			bus.post(new SmallStoveOrderListWxPayMessage());
		}
	}

	private static void clearSource() {
		fromAction = 0;
		requestCode = 0;
		payRequestCode = 0;
		payFrom = 0;
		channelCode = 0;
		orderId = null;
		payOrderId = null;
		orderData = null;
	}

	/**
	 * march 的支付页：打开 "pay_success_go" 的页面；成功时先记下 "PAY_SUCCESS_ID"
	 */
	private void goNext(boolean paid) {
		BaseApplication application = BaseApplication.getInstance();
		// Without an application instance there is no data map, so no follow-up page opens.
		if (application == null) {
			return;
		}
		Map<String, Object> dataMap = application.getDataMap();
		// remove makes the target one-shot; a value that is not a Class is discarded without
		// navigating.
		Object next = dataMap.remove("pay_success_go");
		if (next instanceof Class) {
			if (paid) {
				// The flag is written only for a paid result that also has a target page.
				dataMap.put("PAY_SUCCESS_ID", "success");
			}
			startActivity(new Intent(this, (Class<?>) next));
		}
	}
}
