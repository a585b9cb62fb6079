/*
 * Holds the coupon list of a server reply: Gson fills couponBeans from the "CouponEntity" key, and
 * the getter returns that list, or null when the key is absent.
 */
package march.android.goodchef.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import march.android.goodchef.servicebean.CouponBean;
import march.android.utils.http.result.BaseResult;

/**
 * 现金券列表结果
 */
public class AllCouponResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    @SerializedName("CouponEntity")
    private List<CouponBean> couponBeans;

    public List<CouponBean> getCouponBeans() {
        return couponBeans;
    }
}
