/*
 * Collects every endpoint path as a string constant built from two prefixes, one for the older
 * App300 endpoints and one for the cook endpoints, and turns relative paths into full URLs.
 * getBaseUrl reads the host from EnvironmentUtils.AppConfig on each call, and getImageBaseUrl
 * returns the same value. toUrl strips one trailing slash from the host and makes the path start
 * with one before joining them.
 */
package com.obdavex.cook.http.api;

import com.obdavex.cook.app.EnvironmentUtils;

/**
 * 接口地址。都是相对于 {@link EnvironmentUtils.AppConfig#getHostUrl()} 的路径：
 * 旧接口（平铺的回复）在 /api/App300/ 下，新接口（回复包在 data 中）在 /api/cook/ 下。
 */
public final class ApiUrls {

	/**
	 * Ends in a slash, so each endpoint name is appended with no separator.
	 */
	private static final String APP300 = "/api/App300/";
	/**
	 * Same convention as APP300; sub-paths such as user/login follow it directly.
	 */
	private static final String COOK = "/api/cook/";

	// ---- 旧接口 ----
	public static final String ACTIVITY_LIST = APP300 + "GetActivityList";
	/**
	 * Both prefixes are compile-time constants, so each of these concatenations is itself a
	 * constant and is inlined into callers.
	 */
	public static final String ACTIVITY_JOIN = APP300 + "CheckActivity";
	public static final String ADDRESS_LIST = APP300 + "GetAddr";
	public static final String ADD_ADDRESS = APP300 + "AddAddr";
	public static final String UPDATE_ADDRESS = APP300 + "UpdateAddr";
	public static final String DELETE_ADDRESS = APP300 + "DelAddr";
	public static final String APPOINTMENT_INFO = APP300 + "AppointmentOrder";
	public static final String SUBMIT_ORDER = APP300 + "SubmitOrder2";
	public static final String PLUS_GOODS_URL = APP300 + "plusGoodsList";
	public static final String ADD_PLUS_FOOD = APP300 + "AddPlusForVip";
	public static final String PAY_ORDER = APP300 + "PayOrder2";
	public static final String COUPON_LIST = APP300 + "GetCouponlList";
	public static final String BIND_COUPON = APP300 + "BindCoupon";
	public static final String ORDER_DETAIL = APP300 + "GetOrderDetail2";
	public static final String ORDER_REPAY = APP300 + "OrderRePay2";
	public static final String ADD_COMMENT = APP300 + "AddComment";
	/**
	 * Used by ApiRequests.requestChefList, and through it by queryChefList.
	 */
	public static final String CHEF_LIST = APP300 + "GetChefList";
	public static final String CHEF_DETAIL = APP300 + "ChefDetail";
	public static final String FAVOR_CHEF = APP300 + "FavorChef";
	public static final String CHEF_COMMENTS = APP300 + "ChefComment";
	public static final String CHEF_MENU = APP300 + "GetMenu";
	public static final String MEMBER_CENTER = APP300 + "MemberCenter";
	/**
	 * Used by ApiRequests.requestBaseInfo.
	 */
	public static final String BASE_INFO = APP300 + "BaseQuest";

	// ---- 新接口：启动、用户 ----
	public static final String CONFIG = COOK + "config";
	/**
	 * Fetched by ApiClient.syncServerTime to compute the clock offset.
	 */
	public static final String SERVER_TIME = COOK + "serverTime";
	public static final String ADVERTISE = COOK + "advertise";
	public static final String BANNERS = COOK + "banners";
	public static final String VERIFICATION_CODE = COOK + "user/verificationCode";
	public static final String CHECK_VERIFICATION_CODE = COOK + "user/checkVerificationCode";
	/**
	 * ApiClient.login posts here without a token.
	 */
	public static final String LOGIN = COOK + "user/login";
	public static final String LOGOUT = COOK + "user/logout";
	/**
	 * ApiClient.setPassword sends an already salted and hashed password here.
	 */
	public static final String SET_PASSWORD = COOK + "user/setPassword";
	/**
	 * ApiClient.uploadDeviceInfo sends deviceId, pushId and platform here.
	 */
	public static final String DEVICE_INFO = COOK + "user/deviceInfo";
	public static final String BECOME_PRIVATE_KITCHEN = COOK + "user/becomePrivateKitchen";

	// ---- 消息 ----
	public static final String MAIN_MESSAGE = COOK + "message/main";
	public static final String MESSAGE_CATEGORIES = COOK + "message/categories";
	public static final String MESSAGES = COOK + "message/list";
	public static final String MESSAGE_READ = COOK + "message/read";

	// ---- 大厨小灶：厨房、菜品、订单 ----
	public static final String COLLECTED_KITCHENS = COOK + "kitchen/collected";
	/**
	 * ApiClient.searchKitchens posts its category, location, region and paging filters here.
	 */
	public static final String SEARCH_KITCHENS = COOK + "kitchen/search";
	public static final String SCREEN_KEYS = COOK + "kitchen/screenKeys";
	public static final String KITCHEN_INFO = COOK + "kitchen/info";
	public static final String KITCHEN_DISHES = COOK + "kitchen/dishes";
	/**
	 * Add and remove are separate paths; in ApiClient both take kitchenId and type.
	 */
	public static final String KITCHEN_FAVORITE_ADD = COOK + "kitchen/favorite/add";
	public static final String KITCHEN_FAVORITE_REMOVE = COOK + "kitchen/favorite/remove";
	public static final String KITCHEN_COMMENTS = COOK + "kitchen/comments";
	public static final String PUBLISH_COMMENT = COOK + "kitchen/comment/publish";
	/**
	 * Kitchen order paths share the xzOrder/ segment; ApiClient uses confirm, price, submit and
	 * pay.
	 */
	public static final String KITCHEN_ORDER_CONFIRM = COOK + "xzOrder/confirm";
	public static final String KITCHEN_ORDER_PRICE = COOK + "xzOrder/price";
	public static final String KITCHEN_ORDER_SUBMIT = COOK + "xzOrder/submit";
	public static final String KITCHEN_ORDER_LIST = COOK + "xzOrder/list";
	public static final String KITCHEN_ORDER_DETAILS = COOK + "xzOrder/details";
	public static final String KITCHEN_ORDER_CANCEL = COOK + "xzOrder/cancel";
	public static final String KITCHEN_ORDER_CONFIRM_RECEIVE = COOK + "xzOrder/confirmReceive";
	/**
	 * Target of both ApiClient.payOrder and ApiClient.submitOrder(UserSession, ...).
	 */
	public static final String KITCHEN_ORDER_PAY = COOK + "xzOrder/pay";

	// ---- 厨师上门：厨师、订单 ----
	public static final String ONSITE_CHEFS = COOK + "chef/list";
	/**
	 * ApiClient.searchChefs sends a keyword and a page here.
	 */
	public static final String SEARCH_CHEFS = COOK + "chef/search";
	public static final String COLLECTED_CHEFS = COOK + "chef/collected";
	public static final String ONSITE_CHEF_DETAIL = COOK + "chef/detail";
	public static final String ONSITE_CHEF_COMMENTS = COOK + "chef/comments";
	public static final String CHEF_SCHEDULE = COOK + "chef/schedule";
	public static final String CHEF_FAVORITE_ADD = COOK + "chef/favorite/add";
	public static final String CHEF_FAVORITE_REMOVE = COOK + "chef/favorite/remove";
	public static final String PUBLISH_ONSITE_COMMENT = COOK + "chef/comment/publish";
	/**
	 * On-site order paths share the smOrder/ segment, parallel to xzOrder/ for kitchen orders.
	 */
	public static final String ONSITE_ORDER_CONFIRM = COOK + "smOrder/confirm";
	public static final String ONSITE_ORDER_SUBMIT = COOK + "smOrder/submit";
	public static final String ONSITE_ORDER_LIST = COOK + "smOrder/list";
	public static final String ONSITE_ORDER_DETAILS = COOK + "smOrder/details";
	public static final String ONSITE_ORDER_CHECK_CANCEL = COOK + "smOrder/checkCancel";
	public static final String ONSITE_ORDER_CANCEL = COOK + "smOrder/cancel";
	public static final String ONSITE_ORDER_CONFIRM_COMPLETE = COOK + "smOrder/confirmComplete";
	/**
	 * Target of both ApiClient.payOnSiteOrder and ApiClient.requestPayment.
	 */
	public static final String ONSITE_ORDER_PAY = COOK + "smOrder/pay";

	// ---- 余额支付：路径后接请求名（balancePaySmOrder / balancePayXzOrder） ----
	public static final String BALANCE_PAY = COOK + "balance/";

	// ---- 地址、优惠券、余额、充值、评论 ----
	public static final String ADDRESSES = COOK + "address/list";
	public static final String ADDRESS_ADD = COOK + "address/add";
	public static final String ADDRESS_EDIT = COOK + "address/edit";
	public static final String ADDRESS_DELETE = COOK + "address/delete";
	public static final String COUPONS = COOK + "coupon/list";
	public static final String COUPON_EXCHANGE = COOK + "coupon/exchange";
	/**
	 * Shares the balance/ prefix with BALANCE_PAY, so request names appended there land beside
	 * info and records.
	 */
	public static final String MY_BALANCE = COOK + "balance/info";
	public static final String BALANCE_RECORDS = COOK + "balance/records";
	public static final String RECHARGE_LIST = COOK + "recharge/list";
	public static final String RECHARGE_SUBMIT = COOK + "recharge/submit";
	public static final String MY_COMMENTS = COOK + "user/comments";

	/**
	 * Private, because the class holds only static members and constants.
	 */
	private ApiUrls() {
	}

	/**
	 * 服务器地址；图片等相对路径放在它后面
	 */
	public static String getBaseUrl() {
		// Not cached: whatever AppConfig.getHostUrl returns at call time is used.
		return EnvironmentUtils.AppConfig.getHostUrl();
	}

	/**
	 * 图片地址的前缀
	 */
	public static String getImageBaseUrl() {
		// Returns getBaseUrl unchanged, so image paths and API paths share one host.
		return getBaseUrl();
	}

	/**
	 * path 不以 http 开头时放在服务器地址之后
	 */
	public static String toUrl(String path) {
		// Absolute http or https URLs pass through untouched. The check is case-sensitive, and a
		// null path throws.
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		String host = getBaseUrl();
		// Drops one trailing slash so the join below does not double it.
		if (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		// Example: host H/ with path img/a.png gives H/img/a.png, and host H with path /img/a.png
		// gives the same.
		return host + (path.startsWith("/") ? path : "/" + path);
	}
}
