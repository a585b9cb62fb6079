/*
 * Loads the details of one small-stove order and reports to an OrderDetailsView, using its
 * small-stove overload of onOrderDetailsLoaded and its onLoadFailed callback. Every reply ends in
 * exactly one of the two.
 */
package com.obdavex.cook.mvp.presenter;

import android.content.Context;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.framework.code.http.HttpRequest;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.SmallStoveOrderDetailsResult;
import com.obdavex.cook.mvp.view.OrderDetailsView;

/**
 * 小灶订单的详情
 */
public class OrderDetailsRequest {

	private final Context context;
	private final OrderDetailsView view;

	public OrderDetailsRequest(Context context, OrderDetailsView view) {
		this.context = context;
		this.view = view;
	}

	public void requestOrderDetails(String orderId) {
		// The orderId is added to the standard client parameters.
		HttpRequest.request(ApiUrls.KITCHEN_ORDER_DETAILS, SmallStoveOrderDetailsResult.class,
				ApiClient.createParams().put("orderId", orderId), new RequestCallback<SmallStoveOrderDetailsResult>() {
					@Override
					public void onSuccess(SmallStoveOrderDetailsResult result) {
						// A successful reply without data counts as a failure, so the view always
						// gets a callback.
						if (ResultChecker.isSuccess(context, result) && result.getData() != null) {
							view.onOrderDetailsLoaded(result.getData());
						} else {
							view.onLoadFailed();
						}
					}

					@Override
					public void onFailure(RequestError error) {
						// Transport failures share the callback with rejected replies.
						view.onLoadFailed();
					}
				});
	}
}
