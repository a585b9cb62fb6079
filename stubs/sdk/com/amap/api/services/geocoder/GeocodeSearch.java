// Stand-in for the Amap search SDK: reverse geocoding handed on to Android's Geocoder. The answer
// is posted to the main thread: code 0 with the address, or code 1 and a null address when the
// Geocoder finds nothing or fails. The constructor throws no checked exception.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;
import java.util.Locale;

public class GeocodeSearch {

    /** Coordinate type of Amap's own (GCJ-02) points. */
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {

        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RegeocodeAddress address = lookUp(query == null ? null : query.getPoint());
                OnGeocodeSearchListener target = listener;
                if (target != null) {
                    target.onRegeocodeSearched(new RegeocodeResult(query, address), address != null ? 0 : 1);
                }
            }
        });
    }

    private RegeocodeAddress lookUp(LatLonPoint point) {
        if (point == null) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(point.getLatitude(), point.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            Address a = found.get(0);
            RegeocodeAddress r = new RegeocodeAddress();
            r.province = a.getAdminArea();
            r.city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
            r.district = a.getSubLocality();
            r.township = a.getThoroughfare() != null ? a.getThoroughfare() : a.getFeatureName();
            return r;
        } catch (Exception e) {
            return null;
        }
    }
}
