/*
 * Gson target for a single on-site order. "data" maps to OrderDetailData, which pairs an
 * "orderDetail" object, parsed into OrderDetails, with a "balance" object parsed into the shared
 * Balance type. OrderDetails stores order, chef, user and payment values as strings exactly as
 * sent, apart from limitSecond. It offers getters only, so any numeric or status handling happens
 * in callers.
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.Balance;

/**
 * 上门约饭订单详情
 */
public class OnSiteOrderDetailsResult extends BaseResult {
	
	@SerializedName("data")
	private OrderDetailData data;
	
	public OrderDetailData getData() {
		return data;
	}
	
	public static class OrderDetailData extends BaseData {
		@SerializedName("orderDetail")
		private OrderDetails orderDetail;
		/**
		 * Balance comes from the shared data package, the same type that the order list and
		 * confirm-order results use.
		 */
		@SerializedName("balance")
		private Balance balance;
		
		public OrderDetails getOrderDetail() {
			return orderDetail;
		}
		
		public Balance getBalance() {
			return balance;
		}
		
		public static class OrderDetails extends BaseData {
			/**
			 * A status code kept as text; this class attaches no meaning to its values.
			 */
			@SerializedName("statusIndex")
			private String statusIndex;
			@SerializedName("chefId")
			private String chefId;
			@SerializedName("packageName")
			private String packageName;
			@SerializedName("chefName")
			private String chefName;
			@SerializedName("orderTime")
			private String orderTime;
			@SerializedName("orderId")
			private String orderId;
			@SerializedName("remark")
			private String remark;
			/**
			 * packagePrice, couponAmount and actualAmount are all strings, so callers must parse
			 * them before comparing or adding amounts.
			 */
			@SerializedName("packagePrice")
			private String packagePrice;
			@SerializedName("couponAmount")
			private String couponAmount;
			@SerializedName("actualAmount")
			private String actualAmount;
			@SerializedName("userName")
			private String userName;
			@SerializedName("userPhone")
			private String userPhone;
			@SerializedName("mealTime")
			private String mealTime;
			@SerializedName("userAddressStr")
			private String userAddressStr;
			@SerializedName("chefPhone")
			private String chefPhone;
			@SerializedName("payType")
			private String payType;
			/**
			 * The only int field here; a missing "limitSecond" key leaves it at 0.
			 */
			@SerializedName("limitSecond")
			private int limitSecond;
			/**
			 * A raw string; this class does not tie it to couponAmount.
			 */
			@SerializedName("couponType")
			private String couponType;
			
			public String getChefId() {
				return chefId;
			}
			
			public String getChefName() {
				return chefName;
			}
			
			public String getPackageName() {
				return packageName;
			}
			
			public String getActualAmount() {
				return actualAmount;
			}
			
			public String getMealTime() {
				return mealTime;
			}
			
			public String getUserAddressStr() {
				return userAddressStr;
			}
			
			public String getOrderId() {
				return orderId;
			}
			
			public String getOrderTime() {
				return orderTime;
			}
			
			public int getLimitSecond() {
				return limitSecond;
			}
			
			public String getStatusIndex() {
				return statusIndex;
			}
			
			public String getCouponType() {
				return couponType;
			}
			
			public String getRemark() {
				return remark;
			}
			
			public String getUserName() {
				return userName;
			}
			
			public String getUserPhone() {
				return userPhone;
			}
			
			public String getPackagePrice() {
				return packagePrice;
			}
			
			public String getChefPhone() {
				return chefPhone;
			}
			
			public String getPayType() {
				return payType;
			}
			
			public String getCouponAmount() {
				return couponAmount;
			}
		}
	}
}
