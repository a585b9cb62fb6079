/*
 * Repayment response whose only field is the payment package string, stored as payPackage.
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

public class OrderRePayResult extends BaseResult {
	
	//NOTE: package是关键字
	@SerializedName(value = "package")
	public String payPackage;
}
