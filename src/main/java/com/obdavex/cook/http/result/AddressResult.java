/*
 * Gson reads a response whose "data" object wraps an "addrList" array, so callers reach the
 * addresses through getData().getAddrList().
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.Address;

import java.util.List;

public class AddressResult extends BaseResult {
    @SerializedName("data")
    private AddressData data;

    public AddressData getData() {
        return data;
    }

    /**
     * Either getData or getAddrList returns null when its key is missing from the JSON.
     */
    public static class AddressData {
        @SerializedName("addrList")
        private List<Address> addrList;

        public List<Address> getAddrList() {
            return addrList;
        }
    }


}
