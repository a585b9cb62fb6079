/*
 * Loads the kitchen filter options in one parameterless request and hands the data to the view, or
 * reports failure. Every reply or transport failure ends in exactly one of the two callbacks.
 */
package com.obdavex.cook.mvp.presenter;

import android.content.Context;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.framework.code.http.HttpRequest;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.ScreenKeyResult;
import com.obdavex.cook.mvp.view.ScreenView;

/**
 * 厨房的筛选条件（分类与每类的关键字）
 */
public class ScreenPresenter {

	private final Context context;
	private final ScreenView view;

	public ScreenPresenter(Context context, ScreenView view) {
		this.context = context;
		this.view = view;
	}

	public void requestScreenKeys() {
		// Only the standard client parameters are sent.
		HttpRequest.request(ApiUrls.SCREEN_KEYS, ScreenKeyResult.class, ApiClient.createParams(),
				new RequestCallback<ScreenKeyResult>() {
					@Override
					public void onSuccess(ScreenKeyResult result) {
						// A successful reply without data is reported as a failure.
						if (ResultChecker.isSuccess(context, result) && result.getData() != null) {
							view.onScreenKeysLoaded(result.getData());
						} else {
							view.onLoadFailed();
						}
					}

					@Override
					public void onFailure(RequestError error) {
						view.onLoadFailed();
					}
				});
	}
}
