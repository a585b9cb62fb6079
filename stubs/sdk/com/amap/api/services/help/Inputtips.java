// Stand-in for the Amap search SDK: place suggestions handed on to Android's Geocoder (search by
// name, "city keyword" when a city is given). The answer is posted to the main thread: code 0 with
// the places found (maybe none), or code 1 and an empty list when the Geocoder fails.
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Inputtips {

    public interface InputtipsListener {

        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Context context;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Tip> tips = new ArrayList<>();
                int code = 0;
                try {
                    String name = query.keyword;
                    if (query.city != null && query.city.length() > 0) {
                        name = query.city + " " + name;
                    }
                    List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocationName(name, 10);
                    if (found != null) {
                        for (Address a : found) {
                            String tipName = a.getFeatureName() != null ? a.getFeatureName()
                                    : a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : query.keyword;
                            LatLonPoint point = a.hasLatitude() && a.hasLongitude()
                                    ? new LatLonPoint(a.getLatitude(), a.getLongitude()) : null;
                            tips.add(new Tip(tipName, point));
                        }
                    }
                } catch (Exception e) {
                    code = 1;
                }
                InputtipsListener target = listener;
                if (target != null) {
                    target.onGetInputtips(tips, code);
                }
            }
        });
    }
}
