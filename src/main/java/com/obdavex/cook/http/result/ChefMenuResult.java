/*
 * Paged chef menu response. Gson fills the private menuPageCount and menus fields, and the two
 * overrides expose them as the framework's data list and extra data.
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.DataListExtraResult;
import com.calronix.android.codelibrary.http.result.ExtraData;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.ChefMenuData;

import java.util.List;

public class ChefMenuResult extends DataListExtraResult<ChefMenuData> {
	
	@Override
	public final List<ChefMenuData> getDataList() {
		return menus;
	}
	
	@Override
	public final ExtraData getExtraData() {
		ExtraData extra = new ExtraData();
		// A missing "menuPageCount" key leaves this value at zero.
		extra.pageCount = menuPageCount;
		return extra;
	}
	
	@SerializedName(value = "menuPageCount")
	private int menuPageCount;
	
	@SerializedName(value = "ChefMenuEntity")
	private List<ChefMenuData> menus;
}
