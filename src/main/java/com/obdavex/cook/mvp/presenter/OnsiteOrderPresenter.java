/*
 * On-site booking in two steps. requestConfirmOrder fetches the confirmation data for a chef and
 * package: address, balance, coupons and price. submitOrder sends the booking with the choices
 * made on that screen. Each reports to the view only when the reply succeeds and carries data;
 * every other outcome is left to ResultChecker and produces no view callback.
 */
package com.obdavex.cook.mvp.presenter;

import android.content.Context;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.framework.code.http.HttpRequest;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.OnsiteConfirmOrderResult;
import com.obdavex.cook.http.result.SubmitOrderResult;
import com.obdavex.cook.mvp.view.OnsiteOrderView;

/**
 * 上门下单：确认信息（地址、余额、优惠券、价格），提交订单
 */
public class OnsiteOrderPresenter {

	private final Context context;
	private final OnsiteOrderView view;

	public OnsiteOrderPresenter(Context context, OnsiteOrderView view) {
		this.context = context;
		this.view = view;
	}

	public void requestConfirmOrder(String chefId, String packageId) {
		// The chef and package ids are the only parameters beyond the standard client ones.
		HttpRequest.request(ApiUrls.ONSITE_ORDER_CONFIRM, OnsiteConfirmOrderResult.class,
				ApiClient.createParams().put("chefId", chefId).put("packageId", packageId),
				new RequestCallback<OnsiteConfirmOrderResult>() {
					@Override
					public void onSuccess(OnsiteConfirmOrderResult result) {
						// A successful reply without data is treated like a failure and reaches no
						// callback.
						if (ResultChecker.isSuccess(context, result) && result.getData() != null) {
							view.onConfirmOrderLoaded(result.getData());
						}
					}

					@Override
					public void onFailure(RequestError error) {
						// Calls ResultChecker.isSuccess with a null result and ignores the return
						// value; the view is not notified of a network failure.
						ResultChecker.isSuccess(context, null);
					}
				});
	}

	/**
	 * @param prepareType "0" 自备食材，"1" 厨师代买
	 * @param mealTime    yyyyMMddHHmm
	 * @param payType     0 微信，1 支付宝，2 余额
	 * @param couponId    不用优惠券时为空串
	 */
	public void submitOrder(String chefId, String cityId, String flavorId, String prepareType, String note,
			String mealTime, String packageId, String addrId, int payType, String couponId) {
		// Sends all ten fields on top of the standard client parameters. payType goes as an int
		// and the rest as strings, and couponId is an empty string when no coupon is used.
		HttpRequest.request(ApiUrls.ONSITE_ORDER_SUBMIT, SubmitOrderResult.class, ApiClient.createParams()
						.put("chefId", chefId).put("cityId", cityId).put("flavorId", flavorId)
						.put("prepareType", prepareType).put("note", note).put("mealTime", mealTime)
						.put("packageId", packageId).put("addrId", addrId).put("payType", payType)
						.put("couponId", couponId),
				new RequestCallback<SubmitOrderResult>() {
					@Override
					public void onSuccess(SubmitOrderResult result) {
						// Only a successful reply with submit data (presumably used for payment)
						// reaches the view.
						if (ResultChecker.isSuccess(context, result) && result.getSubmitOrderData() != null) {
							view.onOrderSubmitted(result.getSubmitOrderData());
						}
					}

					@Override
					public void onFailure(RequestError error) {
						// Same null call as above; the view receives nothing on failure.
						ResultChecker.isSuccess(context, null);
					}
				});
	}
}
