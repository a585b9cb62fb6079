/*
 * Models a delivery address, both as parsed from JSON and as filled in by the client. Ids, street
 * address, coordinates, phone and user name have setters. Province, city and district names have
 * none and get values only from parsed JSON. Coordinates are kept as strings, so any distance or
 * map use must parse them first.
 */
package com.obdavex.cook.http.result.data;

import cn.jiajixin.nuwa.Hack;

import march.android.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

public class Address extends BaseData {

    @SerializedName("addrId")
    private String addrId;
    /**
     * The JSON key is spelled "proviceName", so changing this annotation value would stop the
     * province name from being read.
     */
    @SerializedName("proviceName")
    private String provinceName;
    @SerializedName("cityId")
    private String cityId;
    @SerializedName("cityName")
    private String cityName;
    @SerializedName("districtId")
    private String districtId;
    @SerializedName("districtName")
    private String districtName;
    @SerializedName("address")
    private String address;
    /**
     * Longitude and latitude stay null when their keys are absent and no setter has run, so
     * callers check both before parsing.
     */
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("phone")
    private String phone;
    @SerializedName("userName")
    private String userName;

    public Address() {
        // Refers to the Nuwa hotfix Hack class
        Class<Hack> c = Hack.class;
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAddrId() {
        return addrId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getAddress() {
        return address;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserName() {
        return userName;
    }

}
