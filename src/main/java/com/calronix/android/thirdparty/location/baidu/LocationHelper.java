/*
 * Public parts for Baidu location: the constructor stores the context and builds a listener but
 * creates no LocationClient, so client stays null until it is assigned from outside. Each location
 * the listener receives goes to the current callback, followed by onLocateFinished. Nothing here
 * stops the client, so every result reaches the callback.
 */
package com.calronix.android.thirdparty.location.baidu;

import android.app.Activity;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.calronix.android.thirdparty.location.LocationCallback;

/**
 * 百度定位的部件：页面建立 {@link #client}（用 {@link #context}），把 {@link #listener} 注册给它；
 * listener 收到的每个结果交给 {@link #callback}
 */
public class LocationHelper {

	public Context context;
	public LocationClient client;
	public BDLocationListener listener;
	public LocationCallback<BDLocation> callback;

	public LocationHelper(Activity activity) {
		context = activity;
		listener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (callback != null) {
					callback.onLocated(location);
					callback.onLocateFinished();
				}
			}
		};
	}
}
