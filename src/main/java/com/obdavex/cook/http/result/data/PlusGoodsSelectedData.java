/*
 * Holds the name of one selected extra goods item, filled by Gson.
 */
package com.obdavex.cook.http.result.data;

import march.android.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

public class PlusGoodsSelectedData extends BaseData {
    @SerializedName("name")
    public String name;
}
