package com.obdavex.cook.http.result.data;

import java.io.Serializable;

/**
 * Where the user is: city and district ids and the coordinates they were located at.
 */
public class UserInfo implements Serializable {

    private final String cityId;
    private final String districtId;
    private final double longitude;
    private final double latitude;

    public UserInfo(String cityId, String districtId, double longitude, double latitude) {
        this.cityId = cityId;
        this.districtId = districtId;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
