/*
 * Holds one coupon as Gson fills it from JSON, with the value as an int.
 */
package com.obdavex.cook.http.result.data;

import march.android.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

public class CouponData extends BaseData {
    /**
     * The key is spelled coupouValue, and Gson matches that spelling exactly.
     */
    @SerializedName("coupouValue")
    public int coupouValue;

    @SerializedName("coupouNo")
    public String couponNo;

    @SerializedName("endTime")
    public String endTime;

    @SerializedName("couponDesc")
    public String couponDesc;
}
