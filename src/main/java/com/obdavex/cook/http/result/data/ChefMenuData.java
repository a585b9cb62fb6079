package com.obdavex.cook.http.result.data;

import cn.jiajixin.nuwa.Hack;

import march.android.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

/**
 * A dish of a chef's menu (ChefMenuEntity items). imagePath is relative to ApiUrls.getBaseUrl().
 */
public class ChefMenuData extends BaseData {

    @SerializedName("foodId")
    public Integer dishId;
    @SerializedName("foodName")
    public String name;
    @SerializedName("foodPicUrl")
    public String imagePath;
    /**
     * How many times the dish has been ordered.
     */
    @SerializedName("orderN")
    public int orderCount;

    public ChefMenuData() {
        // Refers to the Nuwa hotfix Hack class
        Class<Hack> c = Hack.class;
    }
}
