/*
 * Update check response holding a download link, an integer update type and a description text,
 * each mapped from its own JSON key.
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

public class AppUpdateResult extends BaseResult {
	
	@SerializedName(value = "updateLink")
	public String updateLink;
	
	@SerializedName(value = "update")
	public int updateType;
	
	@SerializedName(value = "describe")
	public String updateDescription;
}
