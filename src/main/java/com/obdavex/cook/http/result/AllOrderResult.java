/*
 * Order list response for the paging framework. Unlike the single-page results, it passes the page
 * count from the response through.
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.DataListExtraResult;
import com.calronix.android.codelibrary.http.result.ExtraData;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.OrderData;

import java.util.List;

public class AllOrderResult extends DataListExtraResult<OrderData> {
	
	@Override
	public final List<OrderData> getDataList() {
		return orders;
	}
	
	@Override
	public final ExtraData getExtraData() {
		ExtraData extra = new ExtraData();
		// pageCount is private and leaves the object only through this ExtraData. It is zero when
		// the JSON has no "pageCount" key.
		extra.pageCount = pageCount;
		return extra;
	}
	
	@SerializedName(value = "OrderEntity")
	public List<OrderData> orders;
	@SerializedName(value = "pageCount")
	private int pageCount;
}
