/*
 * Payment response that combines the payment package string, the goods listed under "emptyPlus" as
 * in AddPlusFoodResult, and an order object.
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.OrderData;
import com.obdavex.cook.http.result.data.PlusGoodsNotEnoughData;

import java.util.List;

public class PayOrderResult extends BaseResult {
	
	//NOTE: package是关键字
	@SerializedName(value = "package")
	public String payPackage;
	
	@SerializedName(value = "emptyPlus")
	public List<PlusGoodsNotEnoughData> emptyPlusGoods;
	
	@SerializedName(value = "OrderEntity")
	public OrderData order;
}
