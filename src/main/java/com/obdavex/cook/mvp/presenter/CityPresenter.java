package com.obdavex.cook.mvp.presenter;

import android.content.Context;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.obdavex.cook.http.api.ApiUrls;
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
		RequestParams params = new RequestParams()
				.put("deviceName", device.getDeviceName())
				.put("systemVersion", device.getSystemVersion())
				.put("phoneModel", device.getPhoneModel())
				.put("deviceIdenitifer", device.getDeviceIdenitifer())
				.put("appVersion", device.getAppVersion())
				.put("phoneType", device.getPhoneType())
				.put("screenSize", device.getScreenSize())
				.put("cityId", UserSession.getCityId())
				.put("userId", UserSession.getUserId());
		HttpRequest.request(ApiUrls.BASE_INFO, BaseInfoResult.class, params, new RequestCallback<BaseInfoResult>() {
			@Override
			public void onSuccess(BaseInfoResult result) {
				if (ResultChecker.isSuccess(context, result)) {
					UserSession.saveBaseInfo(result);
					view.onCityListLoaded(result);
				} else {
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
