/*
 * Response listing extra goods, which Gson reads from the "goodsPlusEntity" array into plusGoods.
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.PlusGoodData;

import java.util.List;

public class PlusGoodEntityResult extends BaseResult {
	
	@SerializedName(value = "goodsPlusEntity")
	public List<PlusGoodData> plusGoods;
}
