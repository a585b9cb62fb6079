/*
 * Holds one user address as Gson fills it from JSON, with the city and area as int ids.
 */
package com.obdavex.cook.http.result.data;

import march.android.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

public class UserAddrData extends BaseData {
    @SerializedName("uaid")
    public int    uaid;
    @SerializedName("name")
    public String name;
    @SerializedName("cityId")
    public int    cityId;
    @SerializedName("areaId")
    public int    areaId;
    @SerializedName("address")
    public String address;
    @SerializedName("phone")
    public String phone;
}
