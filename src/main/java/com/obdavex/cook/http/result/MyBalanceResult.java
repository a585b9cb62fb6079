/*
 * Gson target for a balance response. "data" maps to BalanceData, whose balance, hasPwd and pwd
 * are all kept as strings and returned unchanged by getters.
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * 我的余额
 */
public class MyBalanceResult extends BaseResult {
	
	@SerializedName("data")
	private BalanceData data;
	
	public BalanceData getData() {
		return data;
	}
	
	public static class BalanceData extends BaseData {
		
		@SerializedName("balance")
		private String balance;
		/**
		 * Kept as the raw string from the server and not turned into a boolean, so callers compare
		 * the text themselves.
		 */
		@SerializedName("hasPwd")
		private String hasPwd;
		@SerializedName("pwd")
		private String pwd;
		
		public String getBalance() {
			return balance;
		}
		
		public String getHasPwd() {
			return hasPwd;
		}
		
		public String getPwd() {
			return pwd;
		}
		
		/**
		 * Parses an entry with desc, date, balance and change, all kept as text.
		 */
		public static class Record extends BaseData {
			@SerializedName("desc")
			private String desc;
			@SerializedName("date")
			private String date;
			@SerializedName("balance")
			private String balance;
			@SerializedName("change")
			private String change;
			
			public String getDesc() {
				return desc;
			}
			
			public String getDate() {
				return date;
			}
			
			public String getBalance() {
				return balance;
			}
			
			public String getChange() {
				return change;
			}
		}
	}
}
