/*
 * Single-order response with one OrderData read from the "OrderEntity" object, not a list as in
 * AllOrderResult.
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.OrderData;

public class OrderDetailResult extends BaseResult {
	
	@SerializedName(value = "OrderEntity")
	public OrderData order;
}
