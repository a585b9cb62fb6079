/*
 * Reports connectivity from a stored application context; init must run once before
 * isNetworkAvailable, which otherwise throws IllegalStateException.
 */
package com.calronix.android.framework.code.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具：先以 {@link #init(Context)} 传入应用 Context，之后可在任意处查询
 */
public class NetworkUtils {

	private static Context appContext;

	private NetworkUtils() {
	}

	public static void init(Context context) {
		// Keeps the application context so the static field does not hold an activity; falls back
		// to context itself when it has no application context.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * 当前是否有已连接的网络
	 *
	 * @throws IllegalStateException if {@link #init(Context)} has not run
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable() {
		if (appContext == null) {
			throw new IllegalStateException("NetworkUtils.init(Context) has not been called");
		}
		ConnectivityManager manager = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		// No active network gives null, which counts as unavailable.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
