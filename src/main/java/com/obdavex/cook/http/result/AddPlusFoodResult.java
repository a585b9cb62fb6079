/*
 * Response to adding extra goods, carrying the PlusGoodsNotEnoughData entries that Gson reads from
 * the "emptyPlus" key.
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.PlusGoodsNotEnoughData;

import java.util.List;

public class AddPlusFoodResult extends BaseResult {
	
	@SerializedName(value = "emptyPlus")
	public List<PlusGoodsNotEnoughData> emptyPlusGoods;
}
