package com.obdavex.cook.http.result.data;

import march.android.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

/**
 * An on-site service package of the config: id, name and price (a numeric string).
 */
public class OnsitePackageData extends BaseData {

    @SerializedName("packageId")
    private String packageId;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("price")
    private String price;

    public String getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPrice() {
        return price;
    }
}
