/*
 * Member-center response that combines a balance string with the expense records shown by
 * VipCenterFragment.
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.DataListExtraResult;
import com.calronix.android.codelibrary.http.result.ExtraData;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.XpenseTrackerData;

import java.util.List;

public class MemberCenterResult extends DataListExtraResult<XpenseTrackerData> {
	
	@Override
	public final List<XpenseTrackerData> getDataList() {
		return records;
	}
	
	@Override
	public final ExtraData getExtraData() {
		ExtraData extra = new ExtraData();
		// The records are always treated as one page, which matches the fragment's load request,
		// since that request sends no page index.
		extra.pageCount = 1;
		return extra;
	}
	
	/**
	 * Kept as text and shown unformatted in the header, unlike the record amounts, which the
	 * fragment reformats.
	 */
	@SerializedName(value = "balance")
	public String balance;
	
	@SerializedName(value = "XpenseTrackerEntity")
	private List<XpenseTrackerData> records;
}
