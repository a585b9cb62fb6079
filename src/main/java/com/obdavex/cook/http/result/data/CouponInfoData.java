package com.obdavex.cook.http.result.data;

import android.os.Parcel;
import android.os.Parcelable;

import march.android.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

/**
 * A coupon of the new API: amounts are strings, state "0" unused / "1" used / "2" expired,
 * type "1" kitchen / "2" on-site. Serializable (through BaseData) and Parcelable: it travels in
 * intents both ways.
 */
public class CouponInfoData extends BaseData implements Parcelable {

    @SerializedName("couponId")
    private String couponId;
    @SerializedName("title")
    private String title;
    /** Value of the coupon */
    @SerializedName("money")
    private String money;
    /** Minimum order amount the coupon needs */
    @SerializedName("useMoney")
    private String useMoney;
    @SerializedName("state")
    private String state;
    @SerializedName("type")
    private String type;
    @SerializedName("startDate")
    private String startDate;
    @SerializedName("endDate")
    private String endDate;

    public CouponInfoData() {
    }

    private CouponInfoData(Parcel in) {
        couponId = in.readString();
        title = in.readString();
        money = in.readString();
        useMoney = in.readString();
        state = in.readString();
        type = in.readString();
        startDate = in.readString();
        endDate = in.readString();
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponId);
        dest.writeString(title);
        dest.writeString(money);
        dest.writeString(useMoney);
        dest.writeString(state);
        dest.writeString(type);
        dest.writeString(startDate);
        dest.writeString(endDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CouponInfoData> CREATOR = new Parcelable.Creator<CouponInfoData>() {
        @Override
        public CouponInfoData createFromParcel(Parcel source) {
            return new CouponInfoData(source);
        }

        @Override
        public CouponInfoData[] newArray(int size) {
            return new CouponInfoData[size];
        }
    };

    public String getCouponId() {
        return couponId;
    }

    public String getTitle() {
        return title;
    }

    /** The coupon's name as the confirm screens show it: its title */
    public String getCouponName() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    /** The coupon's value, as the confirm screens name it */
    public String getCouponValue() {
        return money;
    }

    /** The coupon's value, as the on-site confirm screen names it */
    public String getAmount() {
        return money;
    }

    public String getUseMoney() {
        return useMoney;
    }

    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
