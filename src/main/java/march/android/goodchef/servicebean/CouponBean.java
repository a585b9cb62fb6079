/*
 * Maps one cash coupon with Gson: number, value, validity window, status and description, each
 * under its server key, with getters and setters that pass values through. The two misspelled keys
 * must stay as written, or Gson leaves those fields null or 0.
 */
package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import march.android.http.result.BaseData;

/**
 * 现金券. The server keys "coupouNo" and "coupouValue" are spelled this way.
 */
public class CouponBean extends BaseData {
    private static final long serialVersionUID = 1L;

    @SerializedName("coupouNo")
    private String coupouNo;
    /**
     * Value in yuan.
     */
    @SerializedName("coupouValue")
    private int coupouValue;
    @SerializedName("startTime")
    private String startTime;
    /**
     * "yyyy-MM-dd..."; the list shows the first 10 characters.
     */
    @SerializedName("endTime")
    private String endTime;
    /**
     * Status code as sent; this class does not interpret its values.
     */
    @SerializedName("couponStatus")
    private int couponStatus;
    @SerializedName("couponDesc")
    private String couponDesc;

    public String getCoupouNo() {
        return coupouNo;
    }

    public void setCoupouNo(String coupouNo) {
        this.coupouNo = coupouNo;
    }

    public int getCoupouValue() {
        return coupouValue;
    }

    public void setCoupouValue(int coupouValue) {
        this.coupouValue = coupouValue;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns the whole text; the list cuts it to 10 characters, so a value in the form
     * "yyyy-MM-dd HH:mm:ss" shows as "yyyy-MM-dd".
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setCouponStatus(int couponStatus) {
        this.couponStatus = couponStatus;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }
}
