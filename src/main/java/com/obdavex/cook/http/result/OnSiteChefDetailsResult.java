/*
 * Gson target for a chef detail response. "data" maps to DataEntity, and its "chefInfo" object
 * maps to ChefInfoData. ChefInfoData keeps the favourite flag as the server's string code and
 * converts it to and from a boolean in isFavorite and setFavorite. This lets the flag be flipped
 * locally without changing the stored encoding.
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 上门约饭,大厨详情
 */
public class OnSiteChefDetailsResult extends BaseResult {
	
	@SerializedName("data")
	private DataEntity data;
	
	public DataEntity getData() {
		return data;
	}
	
	public static class DataEntity extends BaseData {
		@SerializedName("chefInfo")
		private ChefInfoData chefInfo;
		
		public ChefInfoData getChefInfo() {
			return chefInfo;
		}
		
		public static class ChefInfoData extends BaseData {
			@SerializedName("name")
			private String name;
			@SerializedName("chefId")
			private String chefId;
			@SerializedName("chefHeadImg")
			private String chefHeadImg;//大厨头像
			@SerializedName("coverImgList")
			private List<String> coverImgList;//封面图列表
			/**
			 * Parsed as a float here, whereas the chef list response keeps score as a string.
			 */
			@SerializedName("score")
			private float score;
			@SerializedName("flavorArr")
			private List<BaseConfigResult.BaseConfigData.FlavorData> flavorArr;
			@SerializedName("haveServiceNum")
			private String haveServiceNum;//提供过的服务次数
			@SerializedName("favorite")
			private String favorite;//是否收藏 0已收藏，1未收藏
			
			public String getHaveServiceNum() {
				return haveServiceNum;
			}
			
			/**
			 * True only for the exact string "0"; "1" or any other value reads as not favorited.
			 * The field must hold a value before this call, since equals is called on it.
			 */
			public boolean isFavorite() {
				return favorite.equals("0");
			}
			
			public void setFavorite(boolean favorite){
				// Writes the same encoding that isFavorite reads, so setFavorite(true) stores "0"
				// and isFavorite then returns true.
				this.favorite = favorite ? "0" : "1";
			}
			
			public String getChefId() {
				return chefId;
			}

			/** Same as {@link #getChefId()}. */
			public String getId() {
				return chefId;
			}
			
			public String getName() {
				return name;
			}
			
			public String getChefHeadImg() {
				return chefHeadImg;
			}
			
			public List<String> getCoverImgList() {
				return coverImgList;
			}
			
			public float getScore() {
				return score;
			}
			
			public List<BaseConfigResult.BaseConfigData.FlavorData> getFlavorArr() {
				return flavorArr;
			}
		}
	}
}
