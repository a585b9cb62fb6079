/*
 * Sends server results through one success test that Toasts the server's message. Some variants
 * first send a 401 result to a login listener or view instead. The class also owns the app
 * configuration. It is loaded from shared preferences when the class first loads. initApi replaces
 * it and caches it again when the server returns a config with data. Either way, subscribers learn
 * the outcome through an EventBus message. The overloads differ only in which listener type
 * receives the not-logged-in signal.
 */
package com.obdavex.cook.http.check;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.codelibrary.utils.Logger;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.result.ResultUtils;
import com.google.gson.Gson;
import com.obdavex.cook.activity.LoginActivity;
import com.obdavex.cook.eventmessages.InitApiFinishedMessage;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.BaseConfigResult;
import com.obdavex.cook.http.result.data.UserInfo;
import com.obdavex.cook.logic.view.LoginStateListener;
import com.obdavex.cook.mvp.view.OnSiteOrderView;
import com.obdavex.cook.mvp.view.OrderActionListener;
import com.obdavex.cook.session.UserSession;

import de.greenrobot.event.EventBus;

/**
 * 检查接口结果（不成功时 Toast 服务器的说明），并持有服务器下发的应用配置
 */
public class ResultChecker {

	private static final String TAG = "ResultChecker";

	/** 服务器表示“未登录或登录已失效”的结果码 */
	public static final int CODE_NOT_LOGIN = 401;

	/**
	 * Preferences key that holds the last good config as Gson JSON; initApi writes it and
	 * loadCachedConfig reads it.
	 */
	private static final String KEY_CONFIG = "app_config";

	/**
	 * 应用配置（{@link #initApi(Context)} 取得）；启动时为上次取得并缓存的配置，从未取得过时为 null
	 */
	public static BaseConfigResult AppConfigHolder = loadCachedConfig();

	/**
	 * Protected so the class is not created directly but can still be subclassed; all its members
	 * are static.
	 */
	protected ResultChecker() {
	}

	/**
	 * result 表示成功时返回 true；否则 Toast 服务器的说明并返回 false
	 */
	public static boolean isSuccess(Context context, BaseResult result) {
		return ResultUtils.isSuccess(context, result);
	}

	/** 同 {@link #isSuccess(Context, BaseResult)} */
	public static boolean isValid(Context context, BaseResult result) {
		return isSuccess(context, result);
	}

	/** 同 {@link #isSuccess(Context, BaseResult)} */
	public static boolean isSuccessful(Context context, BaseResult result) {
		return isSuccess(context, result);
	}

	/** 同 {@link #isSuccess(Context, BaseResult)} */
	public static boolean check(Context context, BaseResult result) {
		return isSuccess(context, result);
	}

	/**
	 * 已登录时返回 true；否则打开登录页并返回 false
	 */
	public static boolean check(Context context) {
		// No request is made; only the local session state decides.
		if (UserSession.isLoggedIn()) {
			return true;
		}
		context.startActivity(new Intent(context, LoginActivity.class));
		return false;
	}

	private static boolean isNotLogin(BaseResult result) {
		// Null-safe: a null result is never treated as not logged in, so it falls through to
		// isSuccess. Example: code 401 gives true; code 200 or a null result gives false.
		return result != null && result.getCode() == CODE_NOT_LOGIN;
	}

	/**
	 * 同 {@link #isSuccess(Context, BaseResult)}；服务器说未登录时改为通知 listener.onNotLogin()
	 */
	public static boolean check(Context context, LoginStateListener listener, BaseResult result) {
		// The 401 check comes first, so a not-logged-in result reaches the listener without going
		// through isSuccess and its Toast.
		if (isNotLogin(result)) {
			listener.onNotLogin();
			return false;
		}
		return isSuccess(context, result);
	}

	/**
	 * 同 {@link #isSuccess(Context, BaseResult)}；服务器说未登录时改为通知 view.onNotLogin()
	 */
	public static boolean checkResult(Context context, OnSiteOrderView view, BaseResult result) {
		if (isNotLogin(result)) {
			view.onNotLogin();
			return false;
		}
		return isSuccess(context, result);
	}

	/**
	 * 同 {@link #isSuccess(Context, BaseResult)}；服务器说未登录时改为通知 listener.onNoLogin()
	 */
	public static boolean checkForView(Context context, OrderActionListener listener, BaseResult result) {
		if (isNotLogin(result)) {
			listener.onNoLogin();
			return false;
		}
		return isSuccess(context, result);
	}

	/**
	 * 定位失败：提示用户，列表按已选的城市继续
	 */
	public static void onLocationFailed(Context context) {
		Toast.makeText(context.getApplicationContext(), "定位失败，请检查定位设置", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 取应用配置（按用户所在城市和位置）并校对服务器时间。完成后发出 {@link InitApiFinishedMessage}：
	 * 成功时 AppConfigHolder 为新配置。
	 */
	public static void initApi(final Context context) {
		// getUserInfo must return a value here, because its longitude and latitude are read
		// without a null check.
		UserInfo userInfo = UserSession.getUserInfo();
		HttpRequest.request(ApiUrls.CONFIG, BaseConfigResult.class, ApiClient.createParams()
						.put("cityId", UserSession.getCityId())
						.put("longitude", userInfo.getLongitude())
						.put("latitude", userInfo.getLatitude()),
				new RequestCallback<BaseConfigResult>() {
					@Override
					public void onSuccess(BaseConfigResult result) {
						// A success code alone is not enough: a config with null data counts as
						// failure and leaves the old config in place.
						boolean succeeded = result.isSuccess() && result.getData() != null;
						if (succeeded) {
							AppConfigHolder = result;
							// Cached as JSON so the next start can restore it through
							// loadCachedConfig; commit writes synchronously on this thread.
							UserSession.getPreferences().edit().putString(KEY_CONFIG, new Gson().toJson(result)).commit();
						} else {
							Logger.d(TAG, "config: " + result.getMessage());
						}
						// Posted on both outcomes so subscribers can stop waiting; the flag tells
						// whether AppConfigHolder was replaced.
						EventBus.getDefault().post(new InitApiFinishedMessage(succeeded));
					}

					@Override
					public void onFailure(RequestError error) {
						Logger.d(TAG, "config: " + error.getMessage());
						// A network failure also posts the message, with false, and keeps the
						// existing config.
						EventBus.getDefault().post(new InitApiFinishedMessage(false));
					}
				});
		// Starts right after the config request is queued, not after it completes; the two
		// requests do not depend on each other.
		ApiClient.syncServerTime();
	}

	private static BaseConfigResult loadCachedConfig() {
		try {
			String json = UserSession.getPreferences().getString(KEY_CONFIG, "");
			// An empty entry yields null. Malformed JSON makes Gson throw a RuntimeException,
			// which is caught, so a bad cache gives null instead of breaking class loading.
			return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, BaseConfigResult.class);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
