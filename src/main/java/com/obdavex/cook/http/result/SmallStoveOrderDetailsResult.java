/*
 * Gson target for a single order's detail. "data" maps to SmallStoveOrderDetailsData, which pairs
 * an "orderDetail" object, parsed into OrderDetail, with the shared Balance type. OrderDetail
 * keeps fees, counts, contact details, status and coupon values as strings, as sent, except for
 * the int limitSecond. Its "cuisineList" array becomes Cuisine lines, each with a name, a quantity
 * and an amount. No setters exist, so the parsed values are read-only.
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.Balance;

import java.util.List;

/**
 * 小灶订单详情
 */
public class SmallStoveOrderDetailsResult extends BaseResult {
	
	@SerializedName("data")
	private SmallStoveOrderDetailsData data;
	
	public SmallStoveOrderDetailsData getData() {
		return data;
	}
	
	public static class SmallStoveOrderDetailsData extends BaseData {
		@SerializedName("orderDetail")
		private OrderDetail orderDetail;
		@SerializedName("balance")
		private Balance balance;
		
		public OrderDetail getOrderDetail() {
			return orderDetail;
		}
		
		public Balance getBalance() {
			return balance;
		}
		
		public static class OrderDetail extends BaseData {
			/**
			 * riceFee and shippingFee are strings, so totals need parsing first. This class does
			 * no arithmetic and does not check that the fees add up to actualAmount.
			 */
			@SerializedName("riceFee")
			private String riceFee;
			@SerializedName("shippingFee")
			private String shippingFee;
			@SerializedName("storeName")
			private String storeName;
			@SerializedName("preArriveTime")
			private String preArriveTime;
			@SerializedName("orderId")
			private String orderId;
			@SerializedName("kitchenId")
			private String kitchenId;
			@SerializedName("remark")
			private String remark;
			/**
			 * riceNum and freeRiceNum are counts held as text; nothing here relates one to the
			 * other.
			 */
			@SerializedName("riceNum")
			private String riceNum;
			@SerializedName("freeRiceNum")
			private String freeRiceNum;
			@SerializedName("actualAmount")
			private String actualAmount;
			/**
			 * Three phone fields come from distinct keys: dmPhone, phone and chefPhone. getPhone
			 * returns the "phone" key, not the chef's number.
			 */
			@SerializedName("dmPhone")
			private String dmPhone;
			@SerializedName("userName")
			private String userName;
			@SerializedName("phone")
			private String phone;
			@SerializedName("statusIndex")
			private String statusIndex;
			@SerializedName("orderTime")
			private String orderTime;
			/**
			 * Unlike in the on-site order types, the address key here is "userAddress", not
			 * "userAddressStr".
			 */
			@SerializedName("userAddress")
			private String userAddress;
			@SerializedName("chefId")
			private String chefId;
			@SerializedName("chefPhone")
			private String chefPhone;
			@SerializedName("payType")
			private String payType;
			/**
			 * The only int field; a missing key leaves it at 0.
			 */
			@SerializedName("limitSecond")
			private int limitSecond;
			@SerializedName("couponType")
			private String couponType;
			@SerializedName("couponAmount")
			private String couponAmount;
			/**
			 * Each element is parsed into Cuisine; the list is null when the key is absent.
			 */
			@SerializedName("cuisineList")
			private List<Cuisine> cuisineList;

			public String getOrderId() {
				return orderId;
			}
			
			public String getStatusIndex() {
				return statusIndex;
			}
			
			public String getActualAmount() {
				return actualAmount;
			}
			
			public String getShippingFee() {
				return shippingFee;
			}
			
			public String getCouponType() {
				return couponType;
			}
			
			public String getCouponAmount() {
				return couponAmount;
			}
			
			public int getLimitSecond() {
				return limitSecond;
			}
			
			public String getOrderTime() {
				return orderTime;
			}
			
			public String getRiceNum() {
				return riceNum;
			}
			
			public String getFreeRiceNum() {
				return freeRiceNum;
			}
			
			public String getRiceFee() {
				return riceFee;
			}
			
			public String getChefPhone() {
				return chefPhone;
			}
			
			public String getStoreName() {
				return storeName;
			}
			
			public String getPayType() {
				return payType;
			}
			
			public String getUserName() {
				return userName;
			}
			
			public String getPhone() {
				return phone;
			}
			
			public String getUserAddress() {
				return userAddress;
			}
			
			public String getPreArriveTime() {
				return preArriveTime;
			}
			
			public String getRemark() {
				return remark;
			}
			
			public List<Cuisine> getCuisineList() {
				return cuisineList;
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
			
			/**
			 * Both num and amount are strings, so callers parse them before any arithmetic.
			 */
			public static class Cuisine extends BaseData {
				@SerializedName("cuisineName")
				private String cuisineName;
				@SerializedName("num")
				private String num;
				@SerializedName("amount")
				private String amount;
				
				public String getCuisineName() {
					return cuisineName;
				}
				
				public String getNum() {
					return num;
				}
				
				public String getAmount() {
					return amount;
				}
			}
		}
	}
}
