/*
 * Holds one expense record as Gson fills it from JSON; every amount is kept as the string sent.
 */
package com.obdavex.cook.http.result.data;

import march.android.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

public class XpenseTrackerData extends BaseData {

    @SerializedName("expenseTime")
    public String expenseTime;
    @SerializedName("expenseMoney")
    public String expenseMoney;
    @SerializedName("serviceFee")
    public String serviceFee;
    @SerializedName("ingredientsFee")
    public String ingredientsFee;
    @SerializedName("expenseContent")
    public String expenseContent;

}
