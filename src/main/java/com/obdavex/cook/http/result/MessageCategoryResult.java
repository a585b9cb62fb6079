/*
 * Gson target for a message-category response. The top-level "data" object maps to CategoryData,
 * and its "categoryList" array maps to CategoryItem entries, each read through plain getters. Keys
 * missing from the JSON leave the fields at null, or at 0 for dot.
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageCategoryResult extends BaseResult {
	
	@SerializedName("data")
	private CategoryData data;
	
	public CategoryData getData() {
		return data;
	}
	
	public static class CategoryData extends BaseData {
		
		@SerializedName("categoryList")
		private List<CategoryItem> categoryList;
		
		public List<CategoryItem> getCategoryList() {
			return categoryList;
		}



		public static class CategoryItem{
			
			@SerializedName("createTime")
			private String createTime;
			@SerializedName("dot")
			private int dot;
			@SerializedName("imgUrl")
			private String imgUrl;
			@SerializedName("categoryName")
			private String categoryName;
			@SerializedName("categoryType")
			private String categoryType;
			@SerializedName("content")
			private String content;
			
			public String getContent() {
				return content;
			}

			public String getCategoryType() {
				return categoryType;
			}

			public String getCategoryName() {
				return categoryName;
			}

			public String getImgUrl() {
				return imgUrl;
			}
			
			public int getDot() {
				return dot;
			}
			
			public String getCreateTime() {
				return createTime;
			}
		}
	}
}
