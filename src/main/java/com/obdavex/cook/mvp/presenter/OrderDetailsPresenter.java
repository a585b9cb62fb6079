/*
 * Loads order details for two kinds of order through one view. loadOrderDetails fetches an on-site
 * order, calls onRequestStart first, and ends in either onOrderDetailsLoaded or
 * onOrderDetailsFailed. loadOrderDetail fetches the other order kind with plain request parameters
 * and ResultUtils, and reports only success through updateViews.
 */
package com.obdavex.cook.mvp.presenter;

import android.content.Context;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.calronix.android.framework.code.http.result.ResultUtils;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.OrderDetailResult;
import com.obdavex.cook.http.result.OnSiteOrderDetailsResult;
import com.obdavex.cook.mvp.view.OrderDetailsView;

/**
 * 订单的详情：上门订单（loadOrderDetails），App300 的订单（loadOrderDetail）
 */
public class OrderDetailsPresenter {

	private final Context context;
	private final OrderDetailsView view;

	public OrderDetailsPresenter(Context context, OrderDetailsView view) {
		this.context = context;
		this.view = view;
	}

	/**
	 * Uses the standard client parameters plus orderId.
	 */
	public void loadOrderDetails(String orderId) {
		HttpRequest.request(ApiUrls.ONSITE_ORDER_DETAILS, OnSiteOrderDetailsResult.class,
				ApiClient.createParams().put("orderId", orderId), new RequestCallback<OnSiteOrderDetailsResult>() {
					@Override
					public void onStart() {
						// Runs as the request starts, before any reply, so the view can show
						// progress.
						view.onRequestStart();
					}

					@Override
					public void onSuccess(OnSiteOrderDetailsResult result) {
						// A successful reply with no data is reported as a failure.
						if (ResultChecker.isSuccess(context, result) && result.getData() != null) {
							view.onOrderDetailsLoaded(result.getData());
						} else {
							view.onOrderDetailsFailed();
						}
					}

					@Override
					public void onFailure(RequestError error) {
						view.onOrderDetailsFailed();
					}
				});
	}

	public void loadOrderDetail(String orderId) {
		// Builds bare RequestParams instead of ApiClient.createParams, so only orderId is sent,
		// and judges the reply with the framework's ResultUtils instead of ResultChecker.
		HttpRequest.request(ApiUrls.ORDER_DETAIL, OrderDetailResult.class, new RequestParams().put("orderId", orderId),
				new RequestCallback<OrderDetailResult>() {
					@Override
					public void onSuccess(OrderDetailResult result) {
						// Failures and rejected replies produce no view callback.
						if (ResultUtils.isSuccess(context, result)) {
							view.updateViews(result);
						}
					}
				});
	}
}
