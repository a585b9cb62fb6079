/*
 * Gets this device's IP address by asking for the Wi-Fi address first, and falls back to the
 * mobile-data address only when that lookup returns null.
 */
package com.calronix.android.framework.code.http;

import android.content.Context;

import march.android.goodchef.utils.MarchGetIpUtils;

/**
 * 本机 IP
 */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	/** 本机的 IPv4 地址：优先 WiFi，其次移动网络；都没有时为 null */
	public static String getIpAddress(Context context) {
		String ip = MarchGetIpUtils.getLocalIpAddressByWIFI(context);
		if (ip == null) {
			ip = MarchGetIpUtils.getLocalIpAddressByGPRS();
		}
		return ip;
	}
}
