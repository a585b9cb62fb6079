package com.obdavex.cook.http.result.data;

import cn.jiajixin.nuwa.Hack;

import march.android.http.result.BaseData;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.BaseInfoResult;

import java.util.List;

/**
 * A chef as the chef list sends it (ChefEntity items). The avatar and menu image paths are relative
 * to ApiUrls.getBaseUrl().
 */
public class ChefData extends BaseData {

    @SerializedName("chefId")
    public String chefId;
    @SerializedName("chefName")
    public String name;
    @SerializedName("chefUrl")
    public String avatar;
    /**
     * An integer string, such as "4".
     */
    @SerializedName("score")
    public String score;
    /**
     * How many families the chef has served.
     */
    @SerializedName("reserveNum")
    public String serviceCount;
    @SerializedName("CuisineEntity")
    public List<BaseInfoResult.CuisineEntityData> cuisines;
    @SerializedName("ChefMenuEntity")
    public List<ChefMenuData> menus;
    /**
     * 1 when the user has the chef among the favourites.
     */
    @SerializedName("isFavor")
    public int isFavor;
    @SerializedName("securityIDCode")
    public String idCode;
    @SerializedName("commentItemCount")
    public int commentCount;

    public ChefData() {
        // Refers to the Nuwa hotfix Hack class
        Class<Hack> c = Hack.class;
    }
}
