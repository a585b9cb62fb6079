/*
 * Holds an order's fee breakdown: shipping fee, free-shipping flag, coupon type and amount, the
 * total and the total coupon amount.
 */
package com.obdavex.cook.http.result.data;

import cn.jiajixin.nuwa.Hack;

import march.android.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

public class FeeInfoData extends BaseData {
    @SerializedName("shippingFee")
    private float shippingFee;
    /**
     * The ints and floats stay 0 when their keys are missing; couponAmount is the only string and
     * stays null instead.
     */
    @SerializedName("freeShip")
    private int freeShip;
    @SerializedName("couponType")
    private int couponType;
    @SerializedName("couponAmount")
    private String couponAmount;
    @SerializedName("totalAmount")
    private float totalAmount;
    @SerializedName("totalCouponAmount")
    private float totalCouponAmount;

    public FeeInfoData() {
        // Refers to the Nuwa hotfix Hack class
        Class<Hack> c = Hack.class;
    }

    public float getShippingFee() {
        return shippingFee;
    }

    public int getFreeShip() {
        return freeShip;
    }

    public int getCouponType() {
        return couponType;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public float getTotalCouponAmount() {
        return totalCouponAmount;
    }

}
