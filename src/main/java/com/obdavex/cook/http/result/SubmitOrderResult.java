/*
 * Holds the reply to an order submission: BaseResult's envelope plus a "data" object with the new
 * order id, an int pay type and up to three payment blocks. The Alipay and WeChat blocks each
 * carry a payToken, and the balance block carries a salt. Each block is a separate field, so any
 * block the server leaves out stays null.
 */
package com.obdavex.cook.http.result;

import cn.jiajixin.nuwa.Hack;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

public class SubmitOrderResult extends BaseResult {
    @SerializedName("data")
    private SubmitOrderData submitOrderData;

    public SubmitOrderResult() {
        // Refers to the Nuwa hotfix Hack class
        Class<Hack> c = Hack.class;
    }

    public SubmitOrderData getSubmitOrderData() {
        return submitOrderData;
    }

    public static class SubmitOrderData extends BaseData {
        @SerializedName("orderId")
        private String orderId;
        /**
         * An int, unlike the string payType of SmallStoveOrderData.Order; it stays 0 when the key
         * is missing.
         */
        @SerializedName("payType")
        private int payType;
        @SerializedName("aliPay")
        private AliPayData aliPay;
        /**
         * The JSON key is "wxPay", while the field and its getter use the WeChat name.
         */
        @SerializedName("wxPay")
        private WeChatPayData weChatPay;
        @SerializedName("blPay")
        private BalancePayData balancePay;

        public SubmitOrderData() {
            Class<Hack> c = Hack.class;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getPayType() {
            return payType;
        }

        public WeChatPayData getWeChatPay() {
            return weChatPay;
        }

        public AliPayData getAliPay() {
            return aliPay;
        }

        public BalancePayData getBalancePay() {
            return balancePay;
        }

        /**
         * Carries only the salt string for a balance payment, returned exactly as sent.
         */
        public static class BalancePayData extends BaseData {
            @SerializedName("salt")
            private String salt;

            public BalancePayData() {
                Class<Hack> c = Hack.class;
            }

            public String getSalt() {
                return salt;
            }
        }

        public static class WeChatPayData extends BaseData {
            @SerializedName("payToken")
            private String payToken;

            public WeChatPayData() {
                Class<Hack> c = Hack.class;
            }

            public String getPayToken() {
                return payToken;
            }
        }

        public static class AliPayData extends BaseData {
            @SerializedName("payToken")
            private String payToken;

            public AliPayData() {
                Class<Hack> c = Hack.class;
            }

            public String getPayToken() {
                return payToken;
            }
        }
    }

}
