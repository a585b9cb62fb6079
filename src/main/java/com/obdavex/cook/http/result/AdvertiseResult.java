/*
 * Gson fills AdvertiseData from the response's "data" object with an image URL, a link URL and an
 * end time, all kept as the raw strings the server sent.
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

public class AdvertiseResult extends BaseResult {
    @SerializedName("data")
    private AdvertiseData data;

    public AdvertiseData getData() {
        return data;
    }

    public static class AdvertiseData extends BaseData {
        @SerializedName("imgUrl")
        private String imgUrl;
        @SerializedName("loadUrl")
        private String loadUrl;
        /**
         * No date parsing happens here; callers get endTime in whatever format the server used.
         */
        @SerializedName("endTime")
        private String endTime;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLoadUrl() {
            return loadUrl;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
