/*
 * Order submission response that returns the order id and the order price, both kept as strings.
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

public class SubmitOrderSimpleResult extends BaseResult {
	
	@SerializedName(value = "orderId")
	public String orderId;
	
	@SerializedName(value = "orderPrice")
	public String orderPrice;
}
