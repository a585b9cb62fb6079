/*
 * Holds a parsed order-list response. BaseResult's envelope carries a "data" object, read as
 * SmallStoveOrderData, which holds the list of orders and the account Balance. Each Order nests
 * its own list of Cuisine lines, so callers go from getOrderData() to getOrderList() and then to
 * each order's getCuisineList(). Every getter returns the stored reference itself, so a returned
 * list is the same list the response holds. After parsing, only statusIndex and timestamp can be
 * changed, through their setters.
 */
package com.obdavex.cook.http.result;

import cn.jiajixin.nuwa.Hack;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.Balance;

import java.util.List;

public class SmallStoveOrderListResult extends BaseResult {
    /**
     * Stays null when the response has no "data" key, so callers of getOrderData() check it before
     * reading orders or balance.
     */
    @SerializedName("data")
    private SmallStoveOrderData orderData;

    public SmallStoveOrderListResult() {
        // Refers to the Nuwa hotfix Hack class
        Class<Hack> c = Hack.class;
    }

    public SmallStoveOrderData getOrderData() {
        return orderData;
    }

    public static class SmallStoveOrderData extends BaseData {
        /**
         * Stays null, not empty, when the JSON leaves out orderList; a JSON empty array gives an
         * empty list.
         */
        @SerializedName("orderList")
        private List<Order> orderList;
        @SerializedName("balance")
        private Balance balance;

        public SmallStoveOrderData() {
            Class<Hack> c = Hack.class;
        }

        public List<Order> getOrderList() {
            return orderList;
        }

        public Balance getBalance() {
            return balance;
        }

        /**
         * One order of the list. Amounts, times and phone numbers arrive as strings, so any
         * arithmetic or date handling must parse them first.
         */
        public static class Order extends BaseData {
            @SerializedName("orderId")
            private String orderId;
            @SerializedName("statusIndex")
            private String statusIndex;
            @SerializedName("actualAmount")
            private String actualAmount;
            @SerializedName("preArriveTime")
            private String preArriveTime;
            @SerializedName("orderTime")
            private String orderTime;
            @SerializedName("storeName")
            private String storeName;
            /**
             * The only int read from the order JSON; it stays 0 when the key is missing.
             */
            @SerializedName("limitSecond")
            private int limitSecond;
            @SerializedName("cuisineList")
            private List<Cuisine> cuisineList;
            private long timestamp;
            @SerializedName("chefId")
            private String chefId;
            @SerializedName("kitchenId")
            private String kitchenId;
            @SerializedName("dmPhone")
            private String dmPhone;
            @SerializedName("chefPhone")
            private String chefPhone;
            /**
             * A string here, while SubmitOrderData.payType is an int, so comparing the two needs a
             * conversion.
             */
            @SerializedName("payType")
            private String payType;

            public Order() {
                Class<Hack> c = Hack.class;
            }

            public String getOrderId() {
                return orderId;
            }

            public String getStatusIndex() {
                return statusIndex;
            }

            /**
             * Overwrites the parsed status in place, so every holder of this Order sees the new
             * value.
             */
            public void setStatusIndex(String statusIndex) {
                this.statusIndex = statusIndex;
            }

            public String getActualAmount() {
                return actualAmount;
            }

            public String getPreArriveTime() {
                return preArriveTime;
            }

            public String getOrderTime() {
                return orderTime;
            }

            public String getStoreName() {
                return storeName;
            }

            public int getLimitSecond() {
                return limitSecond;
            }

            public List<Cuisine> getCuisineList() {
                return cuisineList;
            }

            public long getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(long timestamp) {
                this.timestamp = timestamp;
            }

            public String getChefId() {
                return chefId;
            }

            public String getKitchenId() {
                return kitchenId;
            }

            public String getDmPhone() {
                return dmPhone;
            }

            public String getChefPhone() {
                return chefPhone;
            }

            public String getPayType() {
                return payType;
            }

            /**
             * One dish line of an order; num keeps the server's string, such as "2", and is not
             * parsed here.
             */
            public static class Cuisine extends BaseData {
                @SerializedName("cuisineName")
                private String cuisineName;
                @SerializedName("num")
                private String num;

                public Cuisine() {
                    Class<Hack> c = Hack.class;
                }

                public String getCuisineName() {
                    return cuisineName;
                }

                public String getNum() {
                    return num;
                }
            }
        }
    }
}
