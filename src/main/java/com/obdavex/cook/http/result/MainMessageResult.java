/*
 * Gson reads a single "dot" number from "data"; getDot and getMessageState both return it
 * unchanged.
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

public class MainMessageResult extends BaseResult {
    @SerializedName("data")
    private MainMessageData data;

    public MainMessageData getData() {
        return data;
    }

    public static class MainMessageData extends BaseData {
        /**
         * Read as an int; a missing key leaves it at 0.
         */
        @SerializedName("dot")
        private int dot;

        public int getDot() {
            return dot;
        }

        /** Same as {@link #getDot()}: 0 when there are unread messages. */
        public int getMessageState() {
            return dot;
        }
    }


}
