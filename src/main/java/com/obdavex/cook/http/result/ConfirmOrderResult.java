/*
 * Gson reads the order-confirmation data under "data": the balance, fee info, the choosable dates,
 * the delivery address and the coupon list. SelectDate splits the dates into today and tomorrow.
 * Each of these is a DateEntity with a meal date and a list of date strings.
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.Address;
import com.obdavex.cook.http.result.data.Balance;
import com.obdavex.cook.http.result.data.CouponInfoData;
import com.obdavex.cook.http.result.data.FeeInfoData;

import java.util.List;

public class ConfirmOrderResult extends BaseResult {
    @SerializedName("data")
    private ConfirmOrderData data;

    public ConfirmOrderData getData() {
        return data;
    }

    public static class ConfirmOrderData extends BaseData {
        @SerializedName("balance")
        private Balance balance;
        @SerializedName("feeInfo")
        private FeeInfoData feeInfo;
        @SerializedName("selectDate")
        private SelectDate selectDate;
        /**
         * The key is "addrInfo", and the value uses the same Address type as AddressResult and
         * AddAddressResult.
         */
        @SerializedName("addrInfo")
        private Address addrInfo;
        /**
         * The key stays the singular "couponInfo", though it holds a list.
         */
        @SerializedName("couponInfo")
        private List<CouponInfoData> couponInfo;

        public Balance getBalance() {
            return balance;
        }

        public FeeInfoData getFeeInfo() {
            return feeInfo;
        }

        public SelectDate getSelectDate() {
            return selectDate;
        }

        public Address getAddrInfo() {
            return addrInfo;
        }

        public List<CouponInfoData> getCouponInfo() {
            return couponInfo;
        }

        public static class SelectDate extends BaseData {
            /**
             * Only the keys "today" and "tomorrow" are read; Gson ignores any other day key in the
             * JSON.
             */
            @SerializedName("today")
            private DateEntity today;
            @SerializedName("tomorrow")
            private DateEntity tomorrow;

            public DateEntity getToday() {
                return today;
            }

            public DateEntity getTomorrow() {
                return tomorrow;
            }

            public static class DateEntity extends BaseData {
                @SerializedName("mealDate")
                private String mealDate;
                /**
                 * This inner key is also "data", like the outer response key, but Gson matches it
                 * only at this nesting level.
                 */
                @SerializedName("data")
                private List<String> dates;

                public String getMealDate() {
                    return mealDate;
                }

                public List<String> getDates() {
                    return dates;
                }
            }
        }
    }


}
