/*
 * Balance recharge in two steps. requestRechargeList fetches the selectable amounts, then
 * submitOrder sends the chosen amount's index and the payment type. Both send a not-logged-in
 * reply to onNoLogin before any other check. Only the list request reports other failures to the
 * view.
 */
package com.obdavex.cook.mvp.presenter;

import android.content.Context;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.framework.code.http.HttpRequest;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.BalanceRechargeResult;
import com.obdavex.cook.http.result.SubmitOrderResult;
import com.obdavex.cook.mvp.view.RechargeView;

/**
 * 余额充值：可选的金额，提交充值订单
 */
public class RechargePresenter {

	private final Context context;
	private final RechargeView view;

	public RechargePresenter(Context context, RechargeView view) {
		this.context = context;
		this.view = view;
	}

	public void requestRechargeList() {
		// Only the standard client parameters are sent.
		HttpRequest.request(ApiUrls.RECHARGE_LIST, BalanceRechargeResult.class, ApiClient.createParams(),
				new RequestCallback<BalanceRechargeResult>() {
					@Override
					public void onSuccess(BalanceRechargeResult result) {
						// Not-logged-in is tested before ResultChecker, so it does not reach
						// onRequestFailed.
						if (result.getCode() == ResultChecker.CODE_NOT_LOGIN) {
							view.onNoLogin();
						} else if (ResultChecker.isSuccess(context, result) && result.getData() != null) {
							view.onRechargeDataLoaded(result.getData());
						} else {
							view.onRequestFailed();
						}
					}

					@Override
					public void onFailure(RequestError error) {
						view.onRequestFailed();
					}
				});
	}

	/**
	 * @param rechargeIndex 所选金额的 index
	 * @param payType       0 微信，1 支付宝
	 */
	public void submitOrder(int rechargeIndex, int payType) {
		// The index refers to a position in the list loaded by requestRechargeList, so the server
		// must see the same ordering. For example, choosing the third amount sends index 2 if the
		// page counts from 0.
		HttpRequest.request(ApiUrls.RECHARGE_SUBMIT, SubmitOrderResult.class,
				ApiClient.createParams().put("index", rechargeIndex).put("payType", payType),
				new RequestCallback<SubmitOrderResult>() {
					@Override
					public void onSuccess(SubmitOrderResult result) {
						if (result.getCode() == ResultChecker.CODE_NOT_LOGIN) {
							view.onNoLogin();
						} else if (ResultChecker.isSuccess(context, result) && result.getSubmitOrderData() != null) {
							view.onOrderSubmitted(result.getSubmitOrderData());
						}
					}

					@Override
					public void onFailure(RequestError error) {
						// ResultChecker is given null and its value is ignored; the view is not
						// told of a network failure.
						ResultChecker.isSuccess(context, null);
					}
				});
	}
}
