/*
 * Sends requests to the older App300 endpoints. requestBaseInfo copies device details from
 * DeviceMessage, plus the city and user ids. queryChefList turns typed arguments into params and
 * passes them to requestChefList, which posts whatever params it is given.
 */
package com.obdavex.cook.http.api;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.obdavex.cook.http.result.BaseInfoResult;
import com.obdavex.cook.http.result.ChefListResult;

import march.android.goodchef.bean.DeviceMessage;

/**
 * 旧接口（平铺的回复）的请求
 */
public final class ApiRequests {

	private ApiRequests() {
	}

	/**
	 * 基础数据（城市、菜系、各城市的加菜分类、商务电话）
	 */
	public static void requestBaseInfo(DeviceMessage device, String userId, String cityId,
			RequestCallback<? super BaseInfoResult> callback) {
		// device must not be null, since each of its getters is called here.
		RequestParams params = new RequestParams()
				.put("deviceName", device.getDeviceName())
				.put("systemVersion", device.getSystemVersion())
				.put("phoneModel", device.getPhoneModel())
				.put("deviceIdenitifer", device.getDeviceIdenitifer())
				.put("appVersion", device.getAppVersion())
				.put("phoneType", device.getPhoneType())
				.put("screenSize", device.getScreenSize())
				.put("cityId", cityId)
				.put("userId", userId);
		// The callback may be typed for any supertype of BaseInfoResult.
		HttpRequest.request(ApiUrls.BASE_INFO, BaseInfoResult.class, params, callback);
	}

	/**
	 * 厨师列表，参数由调用者给出：chefType、orderTime、cityId、areaId、userId、isMyChef、page
	 */
	public static void requestChefList(RequestParams params, RequestCallback<ChefListResult> callback) {
		HttpRequest.request(ApiUrls.CHEF_LIST, ChefListResult.class, params, callback);
	}

	/**
	 * 厨师列表
	 *
	 * @param chefType  菜系 id，0 为全部
	 * @param orderTime 预约时间 yyyyMMddHHmmss，可为空
	 * @param areaId    区域 id，0 为全部
	 * @param userId    0 为未登录
	 * @param isMyChef  1 只列“我的厨师”
	 * @param page      页码，从 1 开始
	 */
	public static void queryChefList(int chefType, String orderTime, int cityId, int areaId, int userId,
			int isMyChef, int page, RequestCallback<ChefListResult> callback) {
		// chefType goes in first and is always sent, 0 included.
		RequestParams params = new RequestParams().put("chefType", chefType);
		// orderTime is left out entirely when null or empty, rather than sent as an empty value.
		if (orderTime != null && orderTime.length() > 0) {
			params.put("orderTime", orderTime);
		}
		params.put("cityId", cityId).put("areaId", areaId).put("userId", userId)
				.put("isMyChef", isMyChef).put("page", page);
		// Delegates so both entry points share the CHEF_LIST path and result type.
		requestChefList(params, callback);
	}
}
