/*
 * Coupon binding response holding an integer outcome from "bindCoupon" and a single coupon object
 * from "CouponEntity".
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.CouponData;

public class BindCouponResult extends BaseResult {
	
	@SerializedName(value = "bindCoupon")
	public int bindResult;
	
	@SerializedName(value = "CouponEntity")
	public CouponData coupon;
	
}
