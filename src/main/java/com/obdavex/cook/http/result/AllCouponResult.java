/*
 * Response that Gson fills with coupon entries from the "CouponEntity" array. The list stays null
 * when that key is absent.
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.CouponData;

import java.util.List;

public class AllCouponResult extends BaseResult {
	
	@SerializedName(value = "CouponEntity")
	public List<CouponData> coupons;
}
