package com.obdavex.cook.http.result.data;

import march.android.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

/**
 * An add-on good (goodsPlusEntity item): stock and weekly limit as sent by the server.
 */
public class PlusGoodData extends BaseData {

    @SerializedName("id")
    public String id;
    @SerializedName("goodsId")
    public String goodsId;
    @SerializedName("name")
    public String name;
    @SerializedName("price")
    public String price;
    @SerializedName("number")
    public int remainCount;
    @SerializedName("limited")
    public String weeklyLimit;
    @SerializedName("imgUrl")
    public String imageUrl;
    @SerializedName("hrefUrl")
    public String detailUrl;
    /** 在加菜页中被勾选 */
    public boolean selected;
}
