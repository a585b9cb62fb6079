package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.DataListExtraResult;
import com.calronix.android.codelibrary.http.result.ExtraData;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.ChefData;

import java.util.List;

/**
 * One page of the chef list: the chefs (ChefEntity), the page count and the total number of
 * chefs.
 */
public class ChefListResult extends DataListExtraResult<ChefData> {

	@SerializedName("ChefEntity")
	public List<ChefData> chefList;

	@SerializedName("pageCount")
	public int pageCount;

	@SerializedName("itemCount")
	public int totalCount;

	@Override
	public List<ChefData> getDataList() {
		return chefList;
	}

	@Override
	public ExtraData getExtraData() {
		ExtraData extra = new ExtraData();
		extra.pageCount = pageCount;
		return extra;
	}
}
