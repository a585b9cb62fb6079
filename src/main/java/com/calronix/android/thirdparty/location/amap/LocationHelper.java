/*
 * Wraps one AMapLocationClient for single location fixes. startLocation tells the callback it has
 * started and then starts the client. The first result stops the client and is passed to the
 * callback, followed by onLocateFinished. destroy releases the client and the callback, after
 * which every call returns without doing anything.
 */
package com.calronix.android.thirdparty.location.amap;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.calronix.android.thirdparty.location.LocationCallback;
import com.calronix.android.thirdparty.location.LocationListener;

/**
 * 高德定位：每次 {@link #startLocation()} 定位一次，结果交给回调
 */
public class LocationHelper {

	private AMapLocationClient client;
	private LocationCallback<AMapLocation> callback;

	public LocationHelper(Activity activity) {
		client = new AMapLocationClient(activity);
		client.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				// The client is stopped before the callback runs, so each startLocation yields one
				// result, and a callback may call startLocation again.
				stopLocation();
				if (callback != null) {
					callback.onLocated(location);
					callback.onLocateFinished();
				}
			}
		});
	}

	public void setLocationCallback(LocationCallback<AMapLocation> callback) {
		this.callback = callback;
	}

	/** 同 {@link #setLocationCallback(LocationCallback)} */
	public void setLocationListener(LocationListener<AMapLocation> listener) {
		// Works because LocationListener extends LocationCallback; it replaces any callback set
		// before.
		setLocationCallback(listener);
	}

	public void startLocation() {
		if (client == null) {
			return;
		}
		if (callback != null) {
			// onLocating is sent before the client starts, so it always comes before the result.
			callback.onLocating();
		}
		client.startLocation();
	}

	public void stopLocation() {
		if (client != null) {
			client.stopLocation();
		}
	}

	/** 不再定位；之后的调用不做任何事 */
	public void destroy() {
		if (client != null) {
			client.onDestroy();
			client = null;
		}
		// Clearing the callback also silences any result that arrives after this call.
		callback = null;
	}
}
