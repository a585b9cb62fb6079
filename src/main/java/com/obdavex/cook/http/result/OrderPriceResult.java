/*
 * Gson target for an order price response whose "data" object is parsed straight into the shared
 * FeeInfoData type.
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.FeeInfoData;

/**
 * 订单价格返回结果
 */
public class OrderPriceResult extends BaseResult {
	
	@SerializedName("data")
	private FeeInfoData data;
	
	public FeeInfoData getData() {
		return data;
	}
}
