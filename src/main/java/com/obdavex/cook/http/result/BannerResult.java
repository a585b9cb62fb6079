/*
 * Gson reads the "data" object's "banner" array into Banner items, each with an image URL, a link
 * URL and a type string; callers walk getData().getBanners().
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerResult extends BaseResult {
    @SerializedName("data")
    private BannerData data;

    public BannerData getData() {
        return data;
    }

    /**
     * Unlike the Banner items it holds, this wrapper does not extend BaseData.
     */
    public static class BannerData {
        /**
         * The JSON key is the singular "banner", though the field holds the whole list.
         */
        @SerializedName("banner")
        private List<Banner> banners;

        public List<Banner> getBanners() {
            return banners;
        }

        public static class Banner extends BaseData {
            @SerializedName("imgUrl")
            private String imgUrl;
            @SerializedName("loadUrl")
            private String loadUrl;
            /**
             * The type comes as a string; no values are checked or converted here.
             */
            @SerializedName("type")
            private String type;

            public String getImgUrl() {
                return imgUrl;
            }

            public String getLoadUrl() {
                return loadUrl;
            }

            public String getType() {
                return type;
            }
        }
    }
}
