/*
 * Gson target for confirming an on-site order. "data" maps to OnsiteConfirmOrderData, which
 * gathers a FeeInfo, an address, a Balance and a list of coupons from their JSON keys, each
 * returned by a getter.
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.Address;
import com.obdavex.cook.http.result.data.Balance;
import com.obdavex.cook.http.result.data.CouponInfoData;

import java.util.List;

/**
 * 确认上门约饭订单结果
 */
public class OnsiteConfirmOrderResult extends BaseResult {
	
	@SerializedName("data")
	private OnsiteConfirmOrderData data;
	
	public OnsiteConfirmOrderData getData() {
		return data;
	}
	
	public static class OnsiteConfirmOrderData extends BaseData {
		@SerializedName("feeInfo")
		private FeeInfo feeInfo;
		/**
		 * The address and coupon entries use shared types from the data package.
		 */
		@SerializedName("addrInfo")
		private Address addrInfo;
		@SerializedName("balance")
		private Balance balance;
		@SerializedName("couponInfo")
		private List<CouponInfoData> couponInfo;
		
		public Balance getBalance() {
			return balance;
		}
		
		public FeeInfo getFeeInfo() {
			return feeInfo;
		}
		
		public Address getAddrInfo() {
			return addrInfo;
		}
		
		public List<CouponInfoData> getCouponInfo() {
			return couponInfo;
		}
		
		/**
		 * Does not extend BaseData. Its totals are ints, so absent keys read as 0, and the JSON
		 * values must be whole numbers or Gson fails to parse them.
		 */
		public static class FeeInfo {
			@SerializedName("totalAmount")
			private int totalAmount;
			@SerializedName("totalCouponAmount")
			private int totalCouponAmount;
			
			public int getTotalCouponAmount() {
				return totalCouponAmount;
			}
			
			public int getTotalAmount() {
				return totalAmount;
			}
		}
	}
}
