/*
 * Holds one extra goods item by name and category id, filled by Gson.
 */
package com.obdavex.cook.http.result.data;

import march.android.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

public class PlusGoodsNotEnoughData extends BaseData {
    @SerializedName("name")
    public String name;
    @SerializedName("categoryId")
    public String categoryId;
}
