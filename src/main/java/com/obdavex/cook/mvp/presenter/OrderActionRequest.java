/*
 * Small-stove (kitchen) orders: paged list, cancellation after the user confirms in a dialog, and
 * confirming receipt. Both actions use ActionCallback, which sends every outcome to the listener.
 * Not-logged-in goes to onNoLogin, success to the action's own onDone, and both rejected replies
 * and network failures go to onNetworkError.
 */
package com.obdavex.cook.mvp.presenter;

import android.content.Context;
import android.content.DialogInterface;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.framework.code.http.HttpRequest;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.SmallStoveOrderListResult;
import com.obdavex.cook.mvp.view.OrderActionListener;
import com.obdavex.cook.utils.DialogUtils;

/**
 * 小灶订单：列表，取消（用户确认后），确认收货
 */
public class OrderActionRequest {

	/**
	 * Used to build the dialog and passed to ResultChecker.
	 */
	private final Context context;
	private final OrderActionListener listener;

	public OrderActionRequest(Context context, OrderActionListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * @param page 页码，从 1 开始
	 */
	public void requestOrderList(int page, RequestCallback<SmallStoveOrderListResult> callback) {
		// The caller's callback receives the raw reply without any routing.
		HttpRequest.request(ApiUrls.KITCHEN_ORDER_LIST, SmallStoveOrderListResult.class,
				ApiClient.createParams().put("page", page), callback);
	}

	/**
	 * 以 message 请用户确认，确认后取消订单，成功时 onCancelSuccess
	 */
	public void cancelOrder(String message, final String orderId) {
		// The cancel request is only sent after the user taps "确定"; the "取消" button has a null
		// listener and just closes the dialog.
		DialogUtils.showDialog(context, "提示", message, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Sent from inside the click handler, so dismissing the dialog comes before the
				// request.
				HttpRequest.request(ApiUrls.KITCHEN_ORDER_CANCEL, BaseResult.class,
						ApiClient.createParams().put("orderId", orderId), new ActionCallback() {
							@Override
							void onDone() {
								listener.onCancelSuccess();
							}
						});
			}
		}, "取消", null);
	}

	/**
	 * 确认已收到餐，成功时 onConfirmSuccess
	 */
	public void confirmReceive(String orderId) {
		HttpRequest.request(ApiUrls.KITCHEN_ORDER_CONFIRM_RECEIVE, BaseResult.class,
				ApiClient.createParams().put("orderId", orderId), new ActionCallback() {
					@Override
					void onDone() {
						listener.onConfirmSuccess();
					}
				});
	}

	/** 同 {@link #confirmReceive(String)} */
	public void confirmReceived(String orderId) {
		// Alias kept for pages that use this name.
		confirmReceive(orderId);
	}

	/**
	 * 成功时 onDone；未登录时 onNoLogin；失败时提示服务器的说明并 onNetworkError
	 */
	private abstract class ActionCallback extends RequestCallback<BaseResult> {

		/**
		 * Runs only for replies that ResultChecker accepts.
		 */
		abstract void onDone();

		@Override
		public void onSuccess(BaseResult result) {
			// Checked first so a logged-out user gets onNoLogin instead of a failure callback.
			if (result.getCode() == ResultChecker.CODE_NOT_LOGIN) {
				listener.onNoLogin();
			} else if (ResultChecker.isSuccess(context, result)) {
				onDone();
			} else {
				// A rejected reply is reported through the same callback as a network failure, so
				// the listener cannot tell the two apart.
				listener.onNetworkError();
			}
		}

		@Override
		public void onFailure(RequestError error) {
			// ResultChecker is given null and its value is ignored before the listener is told of
			// the failure.
			ResultChecker.isSuccess(context, null);
			listener.onNetworkError();
		}
	}
}
