/*
 * Guards the coupon list request with a local login check and leaves all result handling to the
 * caller's callback.
 */
package com.obdavex.cook.logic.request;

import android.content.Context;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.framework.code.http.HttpRequest;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.CouponsResult;
import com.obdavex.cook.logic.view.LoginStateListener;
import com.obdavex.cook.session.UserSession;

/**
 * 用户的优惠券（分页）。未登录时不发请求，直接通知 onNotLogin。
 */
public class CouponsRequest {

	private final Context context;
	private final LoginStateListener listener;

	public CouponsRequest(Context context, LoginStateListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * @param page 页码，从 1 开始
	 */
	public void requestCoupons(int page, RequestCallback<CouponsResult> callback) {
		// When not logged in, the callback is never invoked; only the listener hears about it.
		if (!UserSession.isLoggedIn()) {
			listener.onNotLogin();
			return;
		}
		// The page goes out as an int, unlike the String page of the chef comment request.
		HttpRequest.request(ApiUrls.COUPONS, CouponsResult.class, ApiClient.createParams().put("page", page), callback);
	}
}
