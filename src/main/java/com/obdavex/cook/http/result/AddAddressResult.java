/*
 * Gson maps the response's "data" object onto one Address, which getData returns as is; without
 * that key it stays null.
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.Address;

public class AddAddressResult extends BaseResult {
    @SerializedName("data")
    private Address data;

    public Address getData() {
        return data;
    }
}
