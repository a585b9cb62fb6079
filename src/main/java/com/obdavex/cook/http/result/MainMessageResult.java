package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.BaseData;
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
         * A raw int from the server, 0 if the dot key is missing.
         */
        @SerializedName("dot")
        private int dot;

        public int getDot() {
            return dot;
        }
    }


}
