/*
 * Wraps each endpoint in a static method that builds RequestParams and passes them to
 * HttpRequest.request, together with the ApiUrls path, the result class to parse into and the
 * caller's callback. Most methods start from createParams, which adds the session token. login,
 * uploadDeviceInfo and the methods that take an explicit token build fresh params instead.
 * syncServerTime is the only method that handles its own response, storing the clock offset in two
 * static fields.
 */
package com.obdavex.cook.http.api;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.obdavex.cook.http.result.AddressResult;
import com.obdavex.cook.http.result.BalanceFetchRecordResult;
import com.obdavex.cook.http.result.CommentResult;
import com.obdavex.cook.http.result.ConfirmOrderResult;
import com.obdavex.cook.http.result.CouponsResult;
import com.obdavex.cook.http.result.DishesListResult;
import com.obdavex.cook.http.result.KitchenInfoResult;
import com.obdavex.cook.http.result.KitchenResult;
import com.obdavex.cook.http.result.MainMessageResult;
import com.obdavex.cook.http.result.MyBalanceResult;
import com.obdavex.cook.http.result.OnSiteChefListResult;
import com.obdavex.cook.http.result.OrderPriceResult;
import com.obdavex.cook.http.result.SubmitOrderResult;
import com.obdavex.cook.http.result.SyncTimestampResult;
import com.obdavex.cook.http.result.UserLoginResult;
import com.obdavex.cook.http.result.VerificationCodeResult;
import com.obdavex.cook.session.UserSession;

/**
 * 新接口（回复包在 data 中）的请求，每个方法一个接口。登录后的请求都带 token。
 * 回调在主线程上。
 */
public final class ApiClient {

	/** 服务器时间减去本机时间，秒（{@link #syncServerTime()} 之前为 0） */
	public static long serverTimeOffset;

	/** 同 {@link #serverTimeOffset} */
	public static long timeOffset;

	/**
	 * Private, because the class has only static members.
	 */
	private ApiClient() {
	}

	/**
	 * 请求参数，已带当前用户的 token
	 */
	public static RequestParams createParams() {
		// The token is read from UserSession on every call, so each request carries whatever token
		// is current at that moment.
		return new RequestParams().put("token", UserSession.getToken());
	}

	/**
	 * 取服务器时间，算出 {@link #serverTimeOffset}
	 */
	public static void syncServerTime() {
		// The callback overrides only onSuccess, so a failed request leaves both offsets as they
		// were.
		HttpRequest.request(ApiUrls.SERVER_TIME, SyncTimestampResult.class, createParams(),
				new RequestCallback<SyncTimestampResult>() {
					@Override
					public void onSuccess(SyncTimestampResult result) {
						// A reply with isSuccess false, or with no timestamp data, also keeps the
						// old offsets.
						if (result.isSuccess() && result.getTimestampData() != null) {
							try {
								// Parsed as seconds to match currentTimeMillis()/1000 below. trim
								// tolerates surrounding whitespace, and a null or non-numeric
								// value throws into the catch.
								long serverSeconds = Long.parseLong(result.getTimestampData().getTimestamp().trim());
								// Example: server 1000 and local clock 995500 ms give 995 s, so
								// the offset is 5. Integer division drops the leftover
								// milliseconds.
								serverTimeOffset = serverSeconds - System.currentTimeMillis() / 1000;
								// Both fields are set to the same value here.
								timeOffset = serverTimeOffset;
							} catch (RuntimeException e) {
								// 无法解析时保持原来的偏差
							}
						}
					}
				});
	}

	// ---- 用户 ----

	public static void getVerificationCode(String phone, RequestCallback<VerificationCodeResult> callback) {
		HttpRequest.request(ApiUrls.VERIFICATION_CODE, VerificationCodeResult.class,
				createParams().put("phone", phone), callback);
	}

	public static void checkVerificationCode(String phone, String code, RequestCallback<BaseResult> callback) {
		// Returns only a BaseResult, so callers learn just whether the code check succeeded.
		HttpRequest.request(ApiUrls.CHECK_VERIFICATION_CODE, BaseResult.class,
				createParams().put("phone", phone).put("code", code), callback);
	}

	/**
	 * 手机号加密码登录；回复带 token 与用户资料
	 */
	public static void login(String phone, String password, RequestCallback<UserLoginResult> callback) {
		// Built from fresh RequestParams, so no token is sent; the password goes as given, while
		// setPassword expects a hash.
		HttpRequest.request(ApiUrls.LOGIN, UserLoginResult.class,
				new RequestParams().put("phone", phone).put("password", password), callback);
	}

	/**
	 * @param passwordHash MD5(ApiConstants.PASSWORD_SALT + 密码)
	 */
	public static void setPassword(int userId, String passwordHash, RequestCallback<BaseResult> callback) {
		// The hash is sent under the key "password"; this method does no hashing itself.
		HttpRequest.request(ApiUrls.SET_PASSWORD, BaseResult.class,
				createParams().put("userId", userId).put("password", passwordHash), callback);
	}

	public static void uploadDeviceInfo(String deviceId, String pushId, String token,
			RequestCallback<BaseResult> callback) {
		// The token is passed in rather than read from UserSession, and platform is always
		// "android".
		HttpRequest.request(ApiUrls.DEVICE_INFO, BaseResult.class,
				new RequestParams().put("token", token).put("deviceId", deviceId).put("pushId", pushId)
						.put("platform", "android"), callback);
	}

	public static void becomePrivateKitchen(String name, String phone, int cityId, int areaId,
			RequestCallback<BaseResult> callback) {
		// cityId and areaId are ints and go out as numbers, unlike the String ids in the kitchen
		// methods.
		HttpRequest.request(ApiUrls.BECOME_PRIVATE_KITCHEN, BaseResult.class,
				createParams().put("name", name).put("phone", phone).put("cityId", cityId).put("areaId", areaId),
				callback);
	}

	public static void getMainMessage(RequestCallback<MainMessageResult> callback) {
		// Only the token is sent.
		HttpRequest.request(ApiUrls.MAIN_MESSAGE, MainMessageResult.class, createParams(), callback);
	}

	public static void requestMyComments(int userId, int page, RequestCallback<CommentResult> callback) {
		// userId and page are sent as ints alongside the token.
		HttpRequest.request(ApiUrls.MY_COMMENTS, CommentResult.class,
				createParams().put("userId", userId).put("page", page), callback);
	}

	// ---- 地址、优惠券、余额 ----

	public static void getAddressList(RequestCallback<AddressResult> callback) {
		// Sends only the token; the address list is for the session user.
		HttpRequest.request(ApiUrls.ADDRESSES, AddressResult.class, createParams(), callback);
	}

	public static void exchangeCoupon(String token, String code, RequestCallback<CouponsResult> callback) {
		// Uses the given token, not UserSession, and parses the reply as CouponsResult.
		HttpRequest.request(ApiUrls.COUPON_EXCHANGE, CouponsResult.class,
				new RequestParams().put("token", token).put("code", code), callback);
	}

	public static void getMyBalance(String token, RequestCallback<MyBalanceResult> callback) {
		// Uses the same explicit-token pattern as exchangeCoupon.
		HttpRequest.request(ApiUrls.MY_BALANCE, MyBalanceResult.class, new RequestParams().put("token", token),
				callback);
	}

	public static void getBalanceRecords(String token, int page, RequestCallback<BalanceFetchRecordResult> callback) {
		HttpRequest.request(ApiUrls.BALANCE_RECORDS, BalanceFetchRecordResult.class,
				new RequestParams().put("token", token).put("page", page), callback);
	}

	// ---- 大厨小灶 ----

	public static void getCollectedKitchens(String latitude, String longitude, String page,
			RequestCallback<KitchenResult> callback) {
		// Coordinates and page are Strings here and are sent as text.
		HttpRequest.request(ApiUrls.COLLECTED_KITCHENS, KitchenResult.class,
				createParams().put("latitude", latitude).put("longitude", longitude).put("page", page), callback);
	}

	public static void searchKitchens(String categoryId, String searchId, String longitude, String latitude,
			String cityId, String districtId, int page, int pageSize, RequestCallback<KitchenResult> callback) {
		// All ids and coordinates are Strings, while page and pageSize are ints; any null value is
		// handed to RequestParams as it is.
		HttpRequest.request(ApiUrls.SEARCH_KITCHENS, KitchenResult.class, createParams()
				.put("categoryId", categoryId).put("searchId", searchId)
				.put("longitude", longitude).put("latitude", latitude)
				.put("cityId", cityId).put("districtId", districtId)
				.put("page", page).put("pageSize", pageSize), callback);
	}

	public static void requestKitchenInfo(String chefId, String kitchenId, RequestCallback<KitchenInfoResult> callback) {
		// Sends both chefId and kitchenId; requestDishList takes the same pair.
		HttpRequest.request(ApiUrls.KITCHEN_INFO, KitchenInfoResult.class,
				createParams().put("chefId", chefId).put("kitchenId", kitchenId), callback);
	}

	public static void requestDishList(String chefId, String kitchenId, RequestCallback<DishesListResult> callback) {
		HttpRequest.request(ApiUrls.KITCHEN_DISHES, DishesListResult.class,
				createParams().put("chefId", chefId).put("kitchenId", kitchenId), callback);
	}

	public static void requestAddFavorite(String kitchenId, String type, RequestCallback<BaseResult> callback) {
		// Add and remove take the same kitchenId and type pair and differ only in the path.
		HttpRequest.request(ApiUrls.KITCHEN_FAVORITE_ADD, BaseResult.class,
				createParams().put("kitchenId", kitchenId).put("type", type), callback);
	}

	public static void requestRemoveFavorite(String kitchenId, String type, RequestCallback<BaseResult> callback) {
		HttpRequest.request(ApiUrls.KITCHEN_FAVORITE_REMOVE, BaseResult.class,
				createParams().put("kitchenId", kitchenId).put("type", type), callback);
	}

	public static void getKitchenComments(String kitchenId, int page, RequestCallback<CommentResult> callback) {
		HttpRequest.request(ApiUrls.KITCHEN_COMMENTS, CommentResult.class,
				createParams().put("kitchenId", kitchenId).put("page", page), callback);
	}

	/**
	 * @param goodsList {"菜品 id":份数,...}
	 */
	public static void getConfirmOrder(String kitchenId, String goodsList, RequestCallback<ConfirmOrderResult> callback) {
		// goodsList is sent as one string; this method neither builds nor checks it.
		HttpRequest.request(ApiUrls.KITCHEN_ORDER_CONFIRM, ConfirmOrderResult.class,
				createParams().put("kitchenId", kitchenId).put("goodsList", goodsList), callback);
	}

	public static void getOrderPrice(String goodsList, String couponId, RequestCallback<OrderPriceResult> callback) {
		// Takes the same goodsList string as getConfirmOrder, plus couponId.
		HttpRequest.request(ApiUrls.KITCHEN_ORDER_PRICE, OrderPriceResult.class,
				createParams().put("goodsList", goodsList).put("couponId", couponId), callback);
	}

	/**
	 * 下一个小灶订单
	 *
	 * @param payType 0 微信，1 支付宝，2 余额
	 */
	public static void submitOrder(String goodsList, String chefId, String addrId, String mealDate, String mealTime,
			String note, String couponId, String distance, int payType, RequestCallback<SubmitOrderResult> callback) {
		// Posts every order field under its own key. Here mealTime is a time, while getOnsiteChefs
		// reuses the mealTime key for a date and time.
		HttpRequest.request(ApiUrls.KITCHEN_ORDER_SUBMIT, SubmitOrderResult.class, createParams()
				.put("goodsList", goodsList).put("chefId", chefId).put("addrId", addrId)
				.put("mealDate", mealDate).put("mealTime", mealTime).put("note", note)
				.put("couponId", couponId).put("distance", distance).put("payType", payType), callback);
	}

	/**
	 * 支付一个未付款的小灶订单
	 *
	 * @param payType 0 微信，1 支付宝，2 余额
	 */
	public static void payOrder(String token, int payType, String orderId, RequestCallback<SubmitOrderResult> callback) {
		// Identifies the order only by orderId; the token is passed in, not read from UserSession.
		HttpRequest.request(ApiUrls.KITCHEN_ORDER_PAY, SubmitOrderResult.class,
				new RequestParams().put("token", token).put("payType", payType).put("orderId", orderId), callback);
	}

	/** 同 {@link #payOrder(String, int, String, RequestCallback)}，token 取自 session */
	public static void submitOrder(UserSession session, int payType, String orderId,
			RequestCallback<SubmitOrderResult> callback) {
		// Goes to KITCHEN_ORDER_PAY through payOrder, with the token taken from
		// session.getToken().
		payOrder(session.getToken(), payType, orderId, callback);
	}

	// ---- 厨师上门 ----

	public static void getOnsiteChefs(String cityId, String areaId, String mealDateTime, String flavorId, int page,
			RequestCallback<OnSiteChefListResult> callback) {
		// The mealDateTime argument is sent under the key "mealTime".
		HttpRequest.request(ApiUrls.ONSITE_CHEFS, OnSiteChefListResult.class, createParams()
				.put("cityId", cityId).put("areaId", areaId).put("mealTime", mealDateTime)
				.put("flavorId", flavorId).put("page", page), callback);
	}

	public static void searchChefs(String keyword, int page, RequestCallback<OnSiteChefListResult> callback) {
		// Sends keyword and page with the token; the reply shares OnSiteChefListResult with the
		// other chef lists.
		HttpRequest.request(ApiUrls.SEARCH_CHEFS, OnSiteChefListResult.class,
				createParams().put("keyword", keyword).put("page", page), callback);
	}

	public static void getCollectedChefs(String token, int page, RequestCallback<OnSiteChefListResult> callback) {
		// Takes an explicit token, like the balance and coupon methods.
		HttpRequest.request(ApiUrls.COLLECTED_CHEFS, OnSiteChefListResult.class,
				new RequestParams().put("token", token).put("page", page), callback);
	}

	/**
	 * 支付一个未付款的上门订单
	 *
	 * @param payType 0 微信，1 支付宝，2 余额
	 */
	public static void payOnSiteOrder(String token, int payType, String orderId,
			RequestCallback<SubmitOrderResult> callback) {
		// Same parameters as payOrder but a different path, ONSITE_ORDER_PAY.
		HttpRequest.request(ApiUrls.ONSITE_ORDER_PAY, SubmitOrderResult.class,
				new RequestParams().put("token", token).put("payType", payType).put("orderId", orderId), callback);
	}

	/** 同 {@link #payOnSiteOrder(String, int, String, RequestCallback)}，token 取自 session */
	public static void requestPayment(UserSession session, int payType, String orderId,
			RequestCallback<SubmitOrderResult> callback) {
		// Thin wrapper that supplies the session's token to payOnSiteOrder.
		payOnSiteOrder(session.getToken(), payType, orderId, callback);
	}
}
