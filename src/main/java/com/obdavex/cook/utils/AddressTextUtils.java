/*
 * Maps province, city and district names from location results to ids in the server configuration
 * held by ResultChecker.AppConfigHolder. Each lookup walks the configured cities through cities(),
 * compares names with same(), and returns the id as a string, or an empty string when nothing
 * matches. The find variants turn that empty string into "-1".
 */
package com.obdavex.cook.utils;

import android.text.TextUtils;

import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.BaseConfigResult;

import java.util.Collections;
import java.util.List;

/**
 * 由定位、地理编码得到的省、市、区名字找服务器配置中的城市 id、区 id。
 * 名字比较时不计末尾的“省”“市”“区”“县”。
 */
public final class AddressTextUtils {

	private AddressTextUtils() {
	}

	private static List<BaseConfigResult.BaseConfigData.CityData> cities() {
		BaseConfigResult config = ResultChecker.AppConfigHolder;
		// A config missing at any level gives an empty list, so every lookup falls through to its
		// not-found result.
		if (config == null || config.getData() == null || config.getData().getCities() == null) {
			return Collections.emptyList();
		}
		return config.getData().getCities();
	}

	private static String trim(String name) {
		if (name == null) {
			return "";
		}
		String text = name.trim();
		// Only one trailing suffix is removed, and a one-character name is kept whole. So "上海市"
		// becomes "上海", while "区" stays "区".
		if (text.length() > 1 && (text.endsWith("省") || text.endsWith("市") || text.endsWith("区")
				|| text.endsWith("县"))) {
			text = text.substring(0, text.length() - 1);
		}
		return text;
	}

	private static boolean same(String a, String b) {
		// An empty or null first name never matches, not even another empty name.
		return !TextUtils.isEmpty(trim(a)) && trim(a).equals(trim(b));
	}

	/**
	 * 城市 id；直辖市的城市名可能为空，这时按省名找。找不到时为空串。
	 */
	public static String getCityId(String province, String city) {
		for (BaseConfigResult.BaseConfigData.CityData data : cities()) {
			if (same(city, data.getCityName())) {
				return String.valueOf(data.getCityId());
			}
		}
		// This second pass runs only when no city name matched. For example, province "北京市" with
		// an empty city fails the first loop and matches a configured city named "北京" here.
		for (BaseConfigResult.BaseConfigData.CityData data : cities()) {
			if (same(province, data.getCityName())) {
				return String.valueOf(data.getCityId());
			}
		}
		return "";
	}

	/**
	 * 区 id；找不到时为空串
	 */
	public static String getDistrictId(String district) {
		for (BaseConfigResult.BaseConfigData.CityData data : cities()) {
			if (data.getDistricts() == null) {
				continue;
			}
			for (BaseConfigResult.BaseConfigData.CityData.DistrictData item : data.getDistricts()) {
				if (same(district, item.getDistrictName())) {
					return String.valueOf(item.getDistrictId());
				}
			}
		}
		return "";
	}

	/** 同 {@link #getCityId(String, String)} */
	public static String formatCity(String province, String city) {
		return getCityId(province, city);
	}

	/** 同 {@link #getDistrictId(String)} */
	public static String formatDistrict(String district) {
		return getDistrictId(district);
	}

	/**
	 * 同 {@link #getCityId(String, String)}，找不到时为 "-1"
	 */
	public static String findCityId(String province, String city) {
		String id = getCityId(province, city);
		return id.length() == 0 ? "-1" : id;
	}

	/**
	 * 同 {@link #getDistrictId(String)}，找不到时为 "-1"
	 */
	public static String findAreaId(String district) {
		String id = getDistrictId(district);
		return id.length() == 0 ? "-1" : id;
	}
}
