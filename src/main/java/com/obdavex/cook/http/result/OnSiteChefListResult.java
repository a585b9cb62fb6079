/*
 * Gson target for a chef list response. "data" maps to ChefListData, its "chefList" array to one
 * ChefList per chef, and each chef's "flavorArr" array to FlavorArrData items carrying a flavor
 * name. All values are read through getters.
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 上门约饭,大厨列表
 */
public class OnSiteChefListResult extends BaseResult {
	
	@SerializedName("data")
	private ChefListData data;
	
	public ChefListData getData() {
		return data;
	}
	
	public static class ChefListData extends BaseData {
		@SerializedName("chefList")
		private List<ChefList> chefList;
		
		public List<ChefList> getChefList() {
			return chefList;
		}
		
		public static class ChefList extends BaseData {
			@SerializedName("name")
			private String name;
			@SerializedName("chefId")
			private String chefId;
			@SerializedName("chefHeadImg")
			private String chefHeadImg;
			/**
			 * Kept as a string here, unlike the float score in the chef detail response, so
			 * callers parse it before any arithmetic.
			 */
			@SerializedName("score")
			private String score;
			/**
			 * Uses its own FlavorArrData type, which reads only "flavorName", rather than the
			 * flavor type that the detail response uses.
			 */
			@SerializedName("flavorArr")
			private List<FlavorArrData> flavorArr;
			@SerializedName("haveServiceNum")
			private String haveServiceNum;
			@SerializedName("goodCommentNum")
			private String goodCommentNum;
			
			public String getName() {
				return name;
			}
			
			public String getChefId() {
				return chefId;
			}
			
			public String getChefHeadImg() {
				return chefHeadImg;
			}
			
			public String getScore() {
				return score;
			}
			
			public List<FlavorArrData> getFlavorArr() {
				return flavorArr;
			}
			
			public String getHaveServiceNum() {
				return haveServiceNum;
			}
			
			public String getGoodCommentNum() {
				return goodCommentNum;
			}
			
			public static class FlavorArrData extends BaseData {
				@SerializedName("flavorName")
				private String flavorName;
				
				public String getFlavorName() {
					return flavorName;
				}
			}
		}
	}
}
