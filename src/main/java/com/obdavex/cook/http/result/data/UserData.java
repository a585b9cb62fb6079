/*
 * Holds a user's account fields as Gson fills them from JSON, including the balance as a float and
 * the order and coupon counts.
 */
package com.obdavex.cook.http.result.data;

import march.android.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

public class UserData extends BaseData {

    @SerializedName("password")
    public String password;
    @SerializedName("phone")
    public String phone;
    @SerializedName("userType")
    public int    userType;
    @SerializedName("userId")
    public int    userId;
    @SerializedName("name")
    public String name;
    @SerializedName("money")
    public float  money;
    @SerializedName("countOrder")
    public int    countOrder;
    @SerializedName("countCoupon")
    public int    countCoupon;

}
