/*
 * Holds one order as Gson fills it from JSON, nesting the address, combo and chef objects. It also
 * carries dish names, extra goods and the price as a string.
 */
package com.obdavex.cook.http.result.data;

import march.android.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderData extends BaseData {

    @SerializedName("orderId")
    public String orderId;
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("orderTime")
    public String orderTime;
    @SerializedName("orderStatus")
    public int    orderStatus;
    /**
     * These three keys are capitalised, and Gson matches them exactly.
     */
    @SerializedName("AddressEntity")
    public UserAddrData addressEntity;
    @SerializedName("ComboEntity")
    public ComboData    comboEntity;
    @SerializedName("ChefEntity")
    public ChefData     chefEntity;
    /**
     * The JSON key is singular while the field holds a list of names.
     */
    @SerializedName("greensName")
    public List<String> greensNames;
    @SerializedName("plusGoods")
    public List<PlusGoodsSelectedData> plusGoods;
    @SerializedName("orderPrice")
    public String orderPrice;
    @SerializedName("isComment")
    public int    isComment;
    @SerializedName("tasteCombo")
    public String tasteCombo;
}
