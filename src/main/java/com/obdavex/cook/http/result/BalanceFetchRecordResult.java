/*
 * Gson reads a "data" object holding a "recordList" array into a list of records, reached through
 * getData().getRecordList().
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BalanceFetchRecordResult extends BaseResult {
  @SerializedName("data")
  private BalanceFetchRecordData data;

  public BalanceFetchRecordData getData() {
    return data;
  }

  public static class BalanceFetchRecordData extends BaseData {
    /**
     * The element type is MyBalanceResult.BalanceData.Record, so changing that class changes how
     * these records are read too.
     */
    @SerializedName("recordList")
    private List<MyBalanceResult.BalanceData.Record> recordList;

    public List<MyBalanceResult.BalanceData.Record> getRecordList() {
      return recordList;
    }
  }
}
