/*
 * Turns a city id and area id into display text by scanning the city list cached in UserSession's
 * base info. The first city whose id matches supplies its name, and an area of that city with a
 * matching id appends its own name.
 */
package com.obdavex.cook.utils;

import com.obdavex.cook.http.result.BaseInfoResult;
import com.obdavex.cook.session.UserSession;

import java.util.List;

/**
 * 地址的文字：按缓存的基础数据把城市、区域 id 换成名字
 */
public final class AddressFormatter {

	private AddressFormatter() {
	}

	/**
	 * "城市区域"，例如 "上海徐汇区"；找不到的部分为空串
	 */
	public static String formatArea(int cityId, int areaId) {
		List<BaseInfoResult.CityEntityData> cities = UserSession.getBaseInfo().cities;
		if (cities == null) {
			return "";
		}
		for (BaseInfoResult.CityEntityData city : cities) {
			if (city.cityId != cityId) {
				continue;
			}
			String text = city.cityName == null ? "" : city.cityName;
			if (city.areas != null) {
				for (BaseInfoResult.CityEntityData.AreaEntityData area : city.areas) {
					if (area.areaId == areaId) {
						return text + (area.areaName == null ? "" : area.areaName);
					}
				}
			}
			// The city matched but no area did, so only the city name is returned. For example, a
			// known city id with an unknown area id gives just the city name.
			return text;
		}
		return "";
	}

	/** 同 {@link #formatArea(int, int)} */
	public static String formatCityArea(int cityId, int areaId) {
		return formatArea(cityId, areaId);
	}
}
