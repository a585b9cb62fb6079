/*
 * Requests base info with this device's message, the user id as a string and the selected city. It
 * always ends in one onCityListLoaded call: fresh data on success, otherwise whatever UserSession
 * cached last.
 */
package com.obdavex.cook.mvp.presenter;

import android.content.Context;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.obdavex.cook.http.api.ApiRequests;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.BaseInfoResult;
import com.obdavex.cook.mvp.view.CityViewCallback;
import com.obdavex.cook.session.UserSession;

import march.android.goodchef.bean.DeviceMessage;
import march.android.goodchef.utils.GoodChefDeviceUtil;

/**
 * 基础数据（城市列表等）：从服务器取得后缓存到 UserSession，交给界面；失败时交给界面的是缓存
 */
public class CityPresenter {

	private final Context context;
	private final CityViewCallback view;

	public CityPresenter(Context context, CityViewCallback view) {
		this.context = context;
		this.view = view;
	}

	public void loadBaseInfo() {
		DeviceMessage device = new DeviceMessage(context, GoodChefDeviceUtil.getDeviceId(context));
		ApiRequests.requestBaseInfo(device, String.valueOf(UserSession.getUserId()), UserSession.getCityId(), new RequestCallback<BaseInfoResult>() {
			@Override
			public void onSuccess(BaseInfoResult result) {
				if (ResultChecker.isSuccess(context, result)) {
					// Saved first, so a later failure falls back to this result.
					UserSession.saveBaseInfo(result);
					view.onCityListLoaded(result);
				} else {
					// A non-success result is treated like a network failure: the view gets the
					// cached info.
					view.onCityListLoaded(UserSession.getBaseInfo());
				}
			}

			@Override
			public void onFailure(RequestError error) {
				view.onCityListLoaded(UserSession.getBaseInfo());
			}
		});
	}
}
