/*
 * Stores the current user's login data, selected city and cached app data. Static getters and
 * setters read and write one private SharedPreferences file, so every value outlives the process.
 * The singleton instance holds no state; it only gives access to the same file through edit().
 * Object values are stored as Gson JSON strings. A missing or unparsable entry yields a fallback
 * (empty string, 0, -1, a built object or null) instead of an exception. postEvent also broadcasts
 * location changes through EventBus.
 */
package com.obdavex.cook.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calronix.android.framework.base.BaseApplication;
import com.google.gson.Gson;
import com.obdavex.cook.http.result.BaseInfoResult;
import com.obdavex.cook.http.result.data.PatchData;
import com.obdavex.cook.http.result.data.UserData;
import com.obdavex.cook.http.result.data.UserInfo;

import de.greenrobot.event.EventBus;

/**
 * 当前用户与应用缓存状态：登录信息（token、用户 id、昵称、手机号、头像、会员）、所选城市、
 * 基础数据、广告、补丁。全部保存在 SharedPreferences 中，进程重启后仍然有效。
 */
public class UserSession {

	/**
	 * LoadingPresenter writes its advertising keys into this same file, so key names must stay
	 * distinct across both classes.
	 */
	private static final String PREFERENCES_NAME = "user_session";

	private static final String KEY_TOKEN = "token";
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_PHONE = "phone";
	private static final String KEY_NICKNAME = "nickname";
	private static final String KEY_HEAD_IMG_URL = "headImgUrl";
	private static final String KEY_VIP = "vip";
	private static final String KEY_USER_DATA = "user_data";
	private static final String KEY_CITY_ID = "cityId";
	private static final String KEY_BASE_INFO = "base_info";
	private static final String KEY_APP_VERSION = "app_version";
	private static final String KEY_ADVERTISE_TITLE = "advertis_title";
	private static final String KEY_ADVERTISE_URL = "advertise_url";
	private static final String KEY_ADVERTISE_CLOSED = "advertise_closed";
	private static final String KEY_PATCH = "patch_data";
	private static final String KEY_USER_INFO = "user_info";

	/**
	 * Created eagerly; all state lives in the preferences file, not in this object.
	 */
	private static final UserSession INSTANCE = new UserSession();

	private UserSession() {
	}

	/**
	 * 当前会话（登录请求以它取得 token）
	 */
	public static UserSession getInstance() {
		return INSTANCE;
	}

	/**
	 * 同 {@link #getInstance()}
	 */
	public static UserSession getCurrent() {
		return INSTANCE;
	}

	public static SharedPreferences getPreferences() {
		// Looks the file up on every call through the application instance, so it can only be used
		// after BaseApplication has been created.
		return BaseApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 会话所在的 SharedPreferences 的编辑器
	 */
	public SharedPreferences.Editor edit() {
		return getPreferences().edit();
	}

	private static String getString(String key) {
		// A missing key reads as an empty string, never null.
		return getPreferences().getString(key, "");
	}

	private static void putString(String key, String value) {
		// Null is stored as "" so getters never see null. commit writes synchronously, so the
		// value is on disk when the call returns.
		getPreferences().edit().putString(key, value == null ? "" : value).commit();
	}

	/**
	 * 有 token 即为已登录
	 */
	public static boolean isLoggedIn() {
		// setToken(null) or setToken("") therefore logs the user out.
		return !TextUtils.isEmpty(getToken());
	}

	public static boolean isLogin() {
		return isLoggedIn();
	}

	public static String getToken() {
		return getString(KEY_TOKEN);
	}

	public static void setToken(String token) {
		putString(KEY_TOKEN, token);
	}

	/**
	 * 用户 id；未登录时为 0
	 */
	public static int getUserId() {
		// Stored as an int, separately from the string-valued entries.
		return getPreferences().getInt(KEY_USER_ID, 0);
	}

	public static void setUserId(int userId) {
		getPreferences().edit().putInt(KEY_USER_ID, userId).commit();
	}

	public static String getPhone() {
		return getString(KEY_PHONE);
	}

	public static void setPhone(String phone) {
		putString(KEY_PHONE, phone);
	}

	/**
	 * 登录所用的账号：手机号
	 */
	public static String getAccount() {
		return getPhone();
	}

	public static String getNickname() {
		return getString(KEY_NICKNAME);
	}

	public static void setNickname(String nickname) {
		putString(KEY_NICKNAME, nickname);
	}

	public static String getHeadImgUrl() {
		return getString(KEY_HEAD_IMG_URL);
	}

	public static void setHeadImgUrl(String headImgUrl) {
		putString(KEY_HEAD_IMG_URL, headImgUrl);
	}

	/**
	 * 会员标记，服务器返回的整数；未设置或无法解析时为 -1
	 */
	public static int getVip() {
		try {
			// trim lets padded values parse: " 1 " gives 1. An unset key reads as "" and throws
			// NumberFormatException, giving -1.
			return Integer.parseInt(getString(KEY_VIP).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static void setVip(String vip) {
		putString(KEY_VIP, vip);
	}

	/**
	 * 当前用户的资料（会员类型、服务密码的摘要）：saveUserData 存下的；没有时由登录所存的 id、手机号、
	 * 会员得出，服务密码为空
	 */
	public static UserData getUser() {
		// Holds the JSON written by saveUserData.
		String json = getString(KEY_USER_DATA);
		UserData user = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				user = new Gson().fromJson(json, UserData.class);
			} catch (RuntimeException e) {
				// Corrupt JSON is treated like a missing entry.
				user = null;
			}
		}
		// Stored data whose userId differs from the current login id belongs to another account
		// and is rebuilt. For example, after switching accounts the old JSON is ignored until
		// saveUserData runs again.
		if (user == null || user.userId != getUserId()) {
			user = new UserData();
			user.userId = getUserId();
			user.phone = getPhone();
			user.name = getNickname();
			// vip 0 maps to userType 1 and anything else, including the -1 fallback, maps to 0.
			user.userType = getVip() == 0 ? 1 : 0;
		}
		return user;
	}

	public static void saveUserData(UserData user) {
		// Replaces the whole stored object; fields left null in user are written as absent.
		putString(KEY_USER_DATA, new Gson().toJson(user));
	}

	/**
	 * 所选城市 id；未选择时为空串
	 */
	public static String getCityId() {
		return getString(KEY_CITY_ID);
	}

	/**
	 * 缓存的基础数据（城市、菜系等）；没有缓存时为各列表为 null 的空结果
	 */
	public static BaseInfoResult getBaseInfo() {
		String json = getString(KEY_BASE_INFO);
		BaseInfoResult baseInfo = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				// A parse failure falls back to the empty result below, like a missing entry.
				baseInfo = new Gson().fromJson(json, BaseInfoResult.class);
			} catch (RuntimeException e) {
				baseInfo = null;
			}
		}
		// Callers always get an object, but its lists are null when nothing was cached.
		return baseInfo == null ? new BaseInfoResult() : baseInfo;
	}

	public static void saveBaseInfo(BaseInfoResult baseInfo) {
		putString(KEY_BASE_INFO, new Gson().toJson(baseInfo));
	}

	/**
	 * 记下已启动过的版本（引导页只在新版本第一次启动时出现）
	 */
	public static void saveVersionName(String versionName) {
		// Stored under a key with no getter in this class.
		putString(KEY_APP_VERSION, versionName);
	}

	public static String getAdvertisingTitle() {
		return getString(KEY_ADVERTISE_TITLE);
	}

	public static String getAdvertisingUrl() {
		return getString(KEY_ADVERTISE_URL);
	}

	public static void saveAdvertising(String title, String url) {
		// Both values are written in one commit, so title and URL are always replaced together.
		getPreferences().edit().putString(KEY_ADVERTISE_TITLE, title == null ? "" : title)
				.putString(KEY_ADVERTISE_URL, url == null ? "" : url).commit();
	}

	/**
	 * 用户已关闭广告
	 */
	public static boolean isAdvertisingClosed() {
		// False until something writes the flag; no method here writes it.
		return getPreferences().getBoolean(KEY_ADVERTISE_CLOSED, false);
	}

	/**
	 * 已下载的补丁；没有时为 null
	 */
	public static PatchData getPatchData() {
		String json = getString(KEY_PATCH);
		// Unlike the other object getters, a missing patch returns null rather than a default.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, PatchData.class);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static void savePatchData(PatchData patchData) {
		putString(KEY_PATCH, new Gson().toJson(patchData));
	}

	/**
	 * 用户所在的位置；还没有定位时为所选城市、坐标 0
	 */
	public static UserInfo getUserInfo() {
		String json = getString(KEY_USER_INFO);
		UserInfo userInfo = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				userInfo = new Gson().fromJson(json, UserInfo.class);
			} catch (RuntimeException e) {
				userInfo = null;
			}
		}
		// The fallback is built from the selected city id, an empty string and two zeros, so it
		// follows the current city choice.
		return userInfo == null ? new UserInfo(getCityId(), "", 0, 0) : userInfo;
	}

	public static void setUserInfo(UserInfo userInfo) {
		putString(KEY_USER_INFO, new Gson().toJson(userInfo));
	}

	/**
	 * 保存用户的新位置并通过 EventBus 发出
	 */
	public static void postEvent(UserInfo userInfo) {
		// Saved before posting, so a subscriber that calls getUserInfo while handling the event
		// reads the new value.
		setUserInfo(userInfo);
		EventBus.getDefault().post(userInfo);
	}
}
