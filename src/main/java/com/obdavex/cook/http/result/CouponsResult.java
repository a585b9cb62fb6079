/*
 * Gson reads the "data" object's "couponList" array into CouponInfoData items, the same type
 * ConfirmOrderResult uses for its coupons.
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.CouponInfoData;

import java.util.List;

public class CouponsResult extends BaseResult {
    @SerializedName("data")
    private CouponsData data;

    public CouponsData getData() {
        return data;
    }

    public static class CouponsData extends BaseData {
        /**
         * The field is named coupons, while the JSON key is couponList.
         */
        @SerializedName("couponList")
        private List<CouponInfoData> coupons;

        public List<CouponInfoData> getCoupons() {
            return coupons;
        }
    }
}
