/*
 * Gson target for the on-site order list. "data" maps to OnSiteOrderData, which holds a shared
 * Balance and an "orderList" array parsed into Order items. Unlike the detail result, Order is
 * mutable: setOrderStatus overwrites the parsed status, and setTimeMillis fills a value kept
 * beside the parsed fields. Callers can therefore update an item in place after loading.
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.Balance;

import java.util.List;

/**
 * 上门约饭订单列表结果
 */
public class OnSiteOrderListResult extends BaseResult {
	
	@SerializedName("data")
	private OnSiteOrderData data;
	
	public OnSiteOrderData getData() {
		return data;
	}
	
	public static class OnSiteOrderData extends BaseData {
		@SerializedName("balance")
		private Balance balance;
		@SerializedName("orderList")
		private List<Order> orderList;
		
		public Balance getBalance() {
			return balance;
		}
		
		public List<Order> getOrderList() {
			return orderList;
		}
		
		public static class Order extends BaseData {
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
			@SerializedName("orderStatus")
			private String orderStatus;
			@SerializedName("actualAmount")
			private String actualAmount;
			@SerializedName("userAddressStr")
			private String userAddressStr;
			@SerializedName("mealTime")
			private String mealTime;
			@SerializedName("chefPhone")
			private String chefPhone;
			@SerializedName("payType")
			private String payType;
			/**
			 * Parsed as an int, so a missing key gives 0; timeMillis is a separate long field and
			 * is not derived from this value.
			 */
			@SerializedName("limitSecond")
			private int limitSecond;
			
			private long timeMillis;
			
			public String getStatusIndex() {
				return statusIndex;
			}
			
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
			
			public String getOrderStatus() {
				return orderStatus;
			}
			
			/**
			 * Replaces the status read from the server; nothing here checks the new value or keeps
			 * statusIndex in step with it.
			 */
			public void setOrderStatus(String orderStatus) {
				this.orderStatus = orderStatus;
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
			
			public int getLimitSecond() {
				return limitSecond;
			}
			
			public String getOrderTime() {
				return orderTime;
			}
			
			public long getTimeMillis() {
				return timeMillis;
			}
			
			public void setTimeMillis(long timeMillis) {
				this.timeMillis = timeMillis;
			}
			
			public String getChefPhone() {
				return chefPhone;
			}
			
			public String getPayType() {
				return payType;
			}
		}
	}
}
