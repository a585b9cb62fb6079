/*
 * Carries a server timestamp reply: the "data" object is read into TimestampData, whose single
 * timestamp arrives as a string that callers must parse.
 */
package com.obdavex.cook.http.result;

import cn.jiajixin.nuwa.Hack;

import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

public class SyncTimestampResult extends BaseResult {
    @SerializedName("data")
    private TimestampData timestampData;

    public SyncTimestampResult() {
        // Refers to the Nuwa hotfix Hack class
        Class<Hack> c = Hack.class;
    }

    public TimestampData getTimestampData() {
        return timestampData;
    }

    /**
     * Unlike the other payloads here, it does not extend BaseData and its constructor makes no
     * Hack reference.
     */
    public static class TimestampData {
        @SerializedName("timestamp")
        private String timestamp;

        public String getTimestamp() {
            return timestamp;
        }
    }
}
