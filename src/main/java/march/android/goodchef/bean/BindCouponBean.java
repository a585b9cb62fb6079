/*
 * Response model that Gson fills from the coupon-binding reply, on top of the common fields in
 * BaseResult.
 */
package march.android.goodchef.bean;

import com.google.gson.annotations.SerializedName;

import march.android.goodchef.servicebean.CouponBean;
import march.android.utils.http.result.BaseResult;

/**
 * Description : 绑定折扣券
 */
public class BindCouponBean extends BaseResult
{
    private static final long serialVersionUID = 1L;

    /**
     * Mapped from the JSON key bindCoupon. If the key is missing, Gson leaves the field at 0, so a
     * real 0 cannot be told apart from an absent value.
     */
    @SerializedName("bindCoupon")
    private int bindCoupon;

    /**
     * Filled from the key CouponEntity, not couponBean, and stays null when the reply omits it.
     */
    @SerializedName("CouponEntity")
    private CouponBean couponBean;

    public int getBindCoupon()
    {
        return bindCoupon;
    }

    public void setBindCoupon(int bindCoupon)
    {
        this.bindCoupon = bindCoupon;
    }

    public CouponBean getCouponBean()
    {
        return couponBean;
    }

    public void setCouponBean(CouponBean couponBean)
    {
        this.couponBean = couponBean;
    }
}
