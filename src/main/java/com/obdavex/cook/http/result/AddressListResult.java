/*
 * Response holding address entries, which Gson reads from the "AddressEntity" JSON array into the
 * addresses list.
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.UserAddrData;

import java.util.List;

public class AddressListResult extends BaseResult {
	
	@SerializedName(value = "AddressEntity")
	public List<UserAddrData> addresses;
}
