/*
 * Single callback receiving the base-info result that holds the city list.
 */
package com.obdavex.cook.mvp.view;

import com.obdavex.cook.http.result.BaseInfoResult;

/**
 * 城市列表的加载结果
 */
public interface CityViewCallback {

    void onCityListLoaded(BaseInfoResult baseInfo);
}
