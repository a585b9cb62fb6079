// Stand-in for the Amap location SDK: one fix with its address (built by AMapLocationClient from
// Android's LocationManager and Geocoder). getErrorCode() is LOCATION_SUCCESS (0) for a fix.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    /** Error code of the stand-in when no location is known. */
    public static final int ERROR_NO_LOCATION = 12;

    int errorCode = LOCATION_SUCCESS;
    String address;
    String province;
    String city;
    String cityCode = "";
    String district;
    String poiName;

    AMapLocation(String provider) {
        super(provider);
    }

    AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getPoiName() {
        return poiName;
    }
}
