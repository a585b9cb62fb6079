/*
 * Wraps MineAddressController as a city and area picker. The constructor copies the base-info city
 * list into CityBean and AreaBean objects. The controller's result is passed to
 * OnAreaSelectedListener with the city id turned back into an int. Callers show the picker through
 * the public dialog field.
 */
package com.obdavex.cook.utils;

import android.app.Activity;

import com.obdavex.cook.http.result.BaseInfoResult;

import java.util.ArrayList;
import java.util.List;

import march.android.goodchef.listenner.OnAddressListenner;
import march.android.goodchef.servicebean.AreaBean;
import march.android.goodchef.servicebean.CityBean;
import march.android.goodchef.utils.controller.MineAddressController;

/**
 * 选择城市和区域的对话框（dialog.show() 显示），确认时回调 OnAreaSelectedListener
 */
public class CityPickerDialog {

	/**
	 * 选定了城市和区域
	 */
	public interface OnAreaSelectedListener {
		void onAreaSelected(int cityId, int areaId, String cityName, String areaName);
	}

	public final MineAddressController dialog;

	/**
	 * @param cityIndex 初始选中的城市的位置
	 * @param areaIndex 初始选中的区域的位置
	 */
	public CityPickerDialog(Activity activity, List<BaseInfoResult.CityEntityData> cities,
			final OnAreaSelectedListener listener, int cityIndex, int areaIndex) {
		List<CityBean> cityBeans = new ArrayList<CityBean>();
		// A null city list gives the picker an empty list, and a city with null areas gets an
		// empty area list.
		if (cities != null) {
			for (BaseInfoResult.CityEntityData city : cities) {
				CityBean cityBean = new CityBean();
				// The bean stores the id as a string, so onResult parses it back. The round trip
				// holds because every id starts out as an int.
				cityBean.setCityId(String.valueOf(city.cityId));
				cityBean.setCityName(city.cityName);
				List<AreaBean> areaBeans = new ArrayList<AreaBean>();
				if (city.areas != null) {
					for (BaseInfoResult.CityEntityData.AreaEntityData area : city.areas) {
						AreaBean areaBean = new AreaBean();
						areaBean.setAreaId(area.areaId);
						areaBean.setAreaName(area.areaName);
						areaBeans.add(areaBean);
					}
				}
				cityBean.setAreaBeans(areaBeans);
				cityBeans.add(cityBean);
			}
		}
		dialog = new MineAddressController(activity, cityBeans, new OnAddressListenner() {
			@Override
			public void onResult(String cityId, int areaId, String cityName, String areaName) {
				listener.onAreaSelected(Integer.parseInt(cityId), areaId, cityName, areaName);
			}
		}, cityIndex, areaIndex);
	}
}
