// Stand-in for the Amap search SDK: the address found for a point (from Android's Geocoder).
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    String province;
    String city;
    String district;
    String township;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }
}
