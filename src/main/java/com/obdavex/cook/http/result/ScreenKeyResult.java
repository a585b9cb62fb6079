/*
 * Gson target for search keywords. "data" maps to SearchData, and its "search" array maps to
 * Search categories, each with an id and a name. Each category's "searchKeys" array maps to
 * SearchKeys entries of id and name, giving a two-level category-to-keyword tree read through
 * getters.
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScreenKeyResult extends BaseResult{
	
	@SerializedName("data")
	private SearchData data;
	
	public SearchData getData() {
		return data;
	}
	
	public static class SearchData extends  BaseData {
		@SerializedName("search")
		private List<Search> search;
		
		public List<Search> getSearch() {
			return search;
		}
		
		public static class Search extends BaseData {
			@SerializedName("categoryId")
			private String categoryId;
			@SerializedName("categoryName")
			private String categoryName;
			/**
			 * Keywords stay grouped under their category; an absent "searchKeys" key leaves this
			 * null, not an empty list.
			 */
			@SerializedName("searchKeys")
			private List<SearchKeys> searchKeys;
			
			public String getCategoryId(){
				return categoryId;
			}
			
			public String getCategoryName() {
				return categoryName;
			}
			
			public List<SearchKeys> getSearchKeys() {
				return searchKeys;
			}
			
			public static class SearchKeys extends BaseData{
				@SerializedName("searchId")
				private String searchId;
				@SerializedName("searchName")
				private String searchName;
				
				public String getSearchId() {
					return searchId;
				}
				
				public String getSearchName() {
					return searchName;
				}
			}
		}
	}

}
