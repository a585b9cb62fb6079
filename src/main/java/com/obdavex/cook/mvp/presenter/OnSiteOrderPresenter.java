/*
 * On-site orders: paged list, cancellation, and confirming the service as complete. Cancelling
 * takes two steps driven by the view. checkCancel asks the server and hands the reply to
 * onCancelCheckResult. The page then calls showCancelConfirm with the message to show, and only
 * the user's confirmation sends the cancel request. Every BaseResult request goes through
 * ViewCallback, which diverts not-logged-in replies and network failures before the specific
 * handler runs.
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
import com.obdavex.cook.http.result.OnSiteOrderListResult;
import com.obdavex.cook.mvp.view.OnSiteOrderView;
import com.obdavex.cook.utils.DialogUtils;

/**
 * 上门订单：列表，取消（先问服务器能否取消，再让用户确认），确认服务完成
 */
public class OnSiteOrderPresenter {

	private final Context context;
	private final OnSiteOrderView view;

	public OnSiteOrderPresenter(Context context, OnSiteOrderView view) {
		this.context = context;
		this.view = view;
	}

	/**
	 * @param page 页码，从 1 开始
	 */
	public void loadOrders(int page, RequestCallback<OnSiteOrderListResult> callback) {
		// The caller's callback receives the raw reply; no not-logged-in or failure routing is
		// applied here.
		HttpRequest.request(ApiUrls.ONSITE_ORDER_LIST, OnSiteOrderListResult.class,
				ApiClient.createParams().put("page", page), callback);
	}

	/**
	 * 问服务器订单能否取消，结果交给 onCancelCheckResult
	 */
	public void checkCancel(String orderId) {
		HttpRequest.request(ApiUrls.ONSITE_ORDER_CHECK_CANCEL, BaseResult.class,
				ApiClient.createParams().put("orderId", orderId), new ViewCallback() {
					@Override
					void onResult(BaseResult result) {
						// The whole result is passed on undecided; per OnSiteOrderView, the view
						// reads its code and message to choose between cancelling directly and
						// showing the explanation first.
						view.onCancelCheckResult(result);
					}
				});
	}

	/** 同 {@link #checkCancel(String)} */
	public void requestCancelOrder(String orderId) {
		// Alias kept for pages that use this name.
		checkCancel(orderId);
	}

	/**
	 * 以 message 请用户确认，确认后取消订单，成功时 onCancelOrderSuccess
	 */
	public void showCancelConfirm(String message, final String orderId) {
		// The positive button dismisses the dialog before sending the request. The negative button
		// has a null listener, so "取消" only closes the dialog.
		DialogUtils.showDialog(context, "提示", message, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelOrder(orderId);
			}
		}, "取消", null);
	}

	/** 同 {@link #showCancelConfirm(String, String)} */
	public void showCancelDialog(String message, String orderId) {
		// Alias kept for pages that use this name.
		showCancelConfirm(message, orderId);
	}

	/**
	 * Private, so a cancel request is only ever sent from the confirmation dialog's positive
	 * button.
	 */
	private void cancelOrder(String orderId) {
		HttpRequest.request(ApiUrls.ONSITE_ORDER_CANCEL, BaseResult.class,
				ApiClient.createParams().put("orderId", orderId), new ViewCallback() {
					@Override
					void onResult(BaseResult result) {
						// A reply that is neither not-logged-in nor successful produces no view
						// callback.
						if (ResultChecker.isSuccess(context, result)) {
							view.onCancelOrderSuccess();
						}
					}
				});
	}

	/**
	 * 确认服务已完成，成功时 onConfirmCompleteSuccess
	 */
	public void confirmComplete(String orderId) {
		HttpRequest.request(ApiUrls.ONSITE_ORDER_CONFIRM_COMPLETE, BaseResult.class,
				ApiClient.createParams().put("orderId", orderId), new ViewCallback() {
					@Override
					void onResult(BaseResult result) {
						// As with cancelling, a rejected reply leaves the view without a callback.
						if (ResultChecker.isSuccess(context, result)) {
							view.onConfirmCompleteSuccess();
						}
					}
				});
	}

	/**
	 * 未登录与网络错误交给界面，其余交给 onResult
	 */
	private abstract class ViewCallback extends RequestCallback<BaseResult> {

		/**
		 * Receives every reply except not-logged-in, successful or not; each implementation must
		 * do its own success check.
		 */
		abstract void onResult(BaseResult result);

		@Override
		public void onSuccess(BaseResult result) {
			// The not-logged-in code takes priority over any other handling.
			if (result.getCode() == ResultChecker.CODE_NOT_LOGIN) {
				view.onNotLogin();
			} else {
				onResult(result);
			}
		}

		@Override
		public void onFailure(RequestError error) {
			// Every transport failure of the three BaseResult requests ends here.
			view.onNetworkError();
		}
	}
}
