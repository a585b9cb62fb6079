/*
 * Gson reads the recharge options from the "list" array inside "data" into Recharge items. Each
 * item carries the server's cash, fan and index, plus a position and a checked flag that the app
 * sets through setters.
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BalanceRechargeResult extends BaseResult {
  @SerializedName("data")
  private BalanceRechargeData data;

  public BalanceRechargeData getData() {
    return data;
  }

  public static class BalanceRechargeData extends BaseData {
    /**
     * The JSON key is "list", while the field and the getter say recharges.
     */
    @SerializedName("list")
    private List<Recharge> recharges;

    public List<Recharge> getRecharges() {
      return recharges;
    }

    public static class Recharge extends BaseData {
      @SerializedName("cash")
      private String cash;
      @SerializedName("fan")
      private String fan;
      /**
       * A missing index key leaves it at 0.
       */
      @SerializedName("index")
      private int index;

      /**
       * These two have no SerializedName, so Gson would map them only by their exact field names.
       * When the JSON lacks those keys they start at 0 and false.
       */
      private int position;
      private boolean checked;

      public String getCash() {
        return cash;
      }

      public void setCash(String cash) {
        this.cash = cash;
      }

      public String getFan() {
        return fan;
      }

      public void setFan(String fan) {
        this.fan = fan;
      }

      public int getIndex() {
        return index;
      }

      public void setIndex(int index) {
        this.index = index;
      }

      public boolean isChecked() {
        return checked;
      }

      public void setChecked(boolean checked) {
        this.checked = checked;
      }

      public int getPosition() {
        return position;
      }

      public void setPosition(int position) {
        this.position = position;
      }
    }
  }
}
