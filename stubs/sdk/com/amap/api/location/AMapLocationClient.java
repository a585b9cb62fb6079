// Stand-in for the Amap location SDK (for the app's Amap LocationHelper; no file in the tree names
// it yet): startLocation() hands on to Android. On the main thread (posted, so the call returns
// first) it takes the newest last-known location from LocationManager, asks the Geocoder for its
// address, and gives the listener an AMapLocation: error code 0 with the address, or
// ERROR_NO_LOCATION when no location is known. One fix per startLocation().
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener target = listener;
            if (started && target != null) {
                target.onLocationChanged(locateNow());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locateNow() {
        Location best = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                for (String provider : lm.getAllProviders()) {
                    try {
                        Location l = lm.getLastKnownLocation(provider);
                        if (l != null && (best == null || l.getTime() > best.getTime())) {
                            best = l;
                        }
                    } catch (RuntimeException e) {
                        // no permission for, or no such, provider
                    }
                }
            }
        } catch (RuntimeException e) {
            best = null;
        }
        if (best == null) {
            AMapLocation none = new AMapLocation("");
            none.errorCode = AMapLocation.ERROR_NO_LOCATION;
            return none;
        }
        AMapLocation result = new AMapLocation(best);
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                result.province = a.getAdminArea();
                result.city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
                result.district = a.getSubLocality();
                result.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                result.poiName = a.getFeatureName();
            }
        } catch (Exception e) {
            // no geocoder or no network: the fix comes without an address
        }
        return result;
    }
}
