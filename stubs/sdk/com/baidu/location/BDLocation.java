// Stand-in for the Baidu location SDK: one fix with its address, as found by LocationClient from
// Android's LocationManager and Geocoder. getLocType(): 61 GPS fix, 161 network fix, 62 none.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    int locType = TypeCriteriaException;
    String city;
    String district;
    String street;
    String streetNumber;
    String addrStr;

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
