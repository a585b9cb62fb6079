/*
 * Sends the logout request with the standard client parameters and tells the view only about
 * success. ResultChecker decides whether the reply succeeded. The callback defines no failure
 * handler, so a request that never gets a reply produces no view callback.
 */
package com.obdavex.cook.mvp.presenter;

import android.content.Context;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.mvp.view.UserCallback;

/**
 * 退出登录
 */
public class LogoutPresenter {

	/**
	 * Passed to ResultChecker when the reply is judged.
	 */
	private final Context context;
	private final UserCallback view;

	public LogoutPresenter(Context context, UserCallback view) {
		this.context = context;
		this.view = view;
	}

	/**
	 * 服务器注销 token；成功时 onLogoutSuccess（清除本地登录信息由界面做）
	 */
	public void logout() {
		HttpRequest.request(ApiUrls.LOGOUT, BaseResult.class, ApiClient.createParams(),
				new RequestCallback<BaseResult>() {
					@Override
					public void onSuccess(BaseResult result) {
						if (ResultChecker.isSuccess(context, result)) {
							// Clearing the locally stored token and user data is left to the view.
							view.onLogoutSuccess();
						}
					}
				});
	}
}
