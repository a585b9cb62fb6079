/*
 * Base information response that Gson fills with several lists: icons, banners, cities with their
 * areas, cuisines and per-city extra goods. It also holds a commercial phone number. Each nested
 * static class maps one JSON entity type. CuisineEntityData is also used by
 * AppointmentOrderResult.
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseInfoResult extends BaseResult {
	
	@SerializedName(value = "IconEntity")
	public List<IconEntityData> icons;
	
	@SerializedName(value = "BannerEntity")
	public List<BannerEntityData> banners;
	
	@SerializedName(value = "CityEntity")
	public List<CityEntityData> cities;
	
	@SerializedName(value = "CuisineEntity")
	public List<CuisineEntityData> cuisines;
	
	@SerializedName(value = "commercialTel")
	public String commercialTel;
	
	@SerializedName(value = "categoryPlusEntity")
	public List<CategoryPlusEntityData> categoryPlus;
	
	public static class IconEntityData extends BaseData {
		
		@SerializedName(value = "iconId")
		public int iconId;
		
		@SerializedName(value = "contentUrl")
		public String url;
		
		@SerializedName(value = "contentTitle")
		public String title;
		
	}
	
	public static class BannerEntityData extends BaseData {
		
		@SerializedName(value = "bannerId")
		public String bannerId;
		
		@SerializedName(value = "imgUrl")
		public String imgUrl;
		
		/**
		 * Uses the same "contentUrl" and "contentTitle" keys and the same field names as
		 * IconEntityData, so code can handle url and title alike for both types.
		 */
		@SerializedName(value = "contentUrl")
		public String url;
		
		@SerializedName(value = "contentTitle")
		public String title;
	}
	
	public static class CityEntityData extends BaseData {
		
		@SerializedName(value = "cityId")
		public int cityId;
		
		@SerializedName(value = "cityName")
		public String cityName;
		
		/**
		 * Each city carries its own nested area list, so areas are reached only through their
		 * city.
		 */
		@SerializedName(value = "AreaEntity")
		public List<AreaEntityData> areas;
		
		public static class AreaEntityData extends BaseData {
			
			@SerializedName(value = "areaId")
			public int areaId;
			
			@SerializedName(value = "areaName")
			public String areaName;
		}
	}
	
	public static class CuisineEntityData extends BaseData {
		
		@SerializedName(value = "cid")
		public int cuisineId;
		
		@SerializedName(value = "title")
		public String title;
	}
	
	public static class CategoryPlusEntityData extends BaseData {
		
		/**
		 * Here the city id is a String, while CityEntityData holds it as an int. Matching the two
		 * needs a conversion.
		 */
		@SerializedName(value = "cityId")
		public String cityId;
		
		/**
		 * Each entry's selected flag has no JSON key annotation. It starts as false on a newly
		 * built object.
		 */
		@SerializedName(value = "plus")
		public List<PlusData> plusList;
		
		public static class PlusData extends BaseData {
			
			@SerializedName(value = "id")
			public String id;
			
			@SerializedName(value = "name")
			public String name;
			
			@SerializedName(value = "url")
			public String url;
			
			/**
			 * 默认添加到购物车.
			 */
			public boolean selected;
		}
		
	}
}
