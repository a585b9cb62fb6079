/*
 * Gson-mapped response whose activity list is exposed to the paging framework as a single page.
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.DataListExtraResult;
import com.calronix.android.codelibrary.http.result.ExtraData;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.ActivityData;

import java.util.List;

public class ActivityResult extends DataListExtraResult<ActivityData> {
	@Override
	public final List<ActivityData> getDataList() {
		return activities;
	}
	
	@Override
	public final ExtraData getExtraData() {
		ExtraData extra = new ExtraData();
		// Always reports one page, because this response has no page count field. A new ExtraData
		// is built on each call.
		extra.pageCount = 1;
		return extra;
	}
	
	/**
	 * Matched against the JSON key exactly as written; changing its spelling leaves the list null.
	 */
	@SerializedName(value = "AcitivityEntity")
	public List<ActivityData> activities;
}
