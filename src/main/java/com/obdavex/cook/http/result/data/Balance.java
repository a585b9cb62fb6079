/*
 * Holds account balance info: whether the balance can be used, the amount and whether a pay
 * password exists, all as strings.
 */
package com.obdavex.cook.http.result.data;

import cn.jiajixin.nuwa.Hack;

import march.android.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

public class Balance extends BaseData {
    @SerializedName("canBalance")
    private String canBalance;
    @SerializedName("balance")
    private String balance;
    @SerializedName("hasPwd")
    private String hasPwd;

    public Balance() {
        // Refers to the Nuwa hotfix Hack class
        Class<Hack> c = Hack.class;
    }

    public String getCanBalance() {
        return canBalance;
    }

    public String getBalance() {
        return balance;
    }

    public String getHasPwd() {
        return hasPwd;
    }

    /**
     * Returns true only when canBalance is exactly "1"; "0" or any other string gives false, and a
     * null canBalance throws NullPointerException because equals is called on it.
     */
    public boolean isBalanceUsable() {
        return !canBalance.equals("0") && canBalance.equals("1");
    }
}
