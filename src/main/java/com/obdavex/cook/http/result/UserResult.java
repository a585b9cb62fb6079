/*
 * User response wrapping a single UserData object read from the "UserEntity" key.
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.UserData;

public class UserResult extends BaseResult {
	
	@SerializedName(value = "UserEntity")
	public UserData user;
}
