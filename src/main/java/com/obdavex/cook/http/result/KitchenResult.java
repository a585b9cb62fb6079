/*
 * Gson reads the kitchen list from the "kitchens" array inside "data" into KitchenItem entries.
 * Each entry has ids, a name, a chef image, hometown, score, comment count, distance, an image
 * URL, special text and a nearby number. Neither KitchenListData nor KitchenItem extends BaseData,
 * and both have only getters, so each item holds what the server sent.
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KitchenResult extends BaseResult {
    @SerializedName("data")
    private KitchenListData data;

    public KitchenListData getData() {
        return data;
    }

    public static class KitchenListData {
        @SerializedName("kitchens")
        private List<KitchenItem> kitchens;

        public List<KitchenItem> getKitchens() {
            return kitchens;
        }

        /** Same as {@link #getKitchens()}. */
        public List<KitchenItem> getKitchenList() {
            return kitchens;
        }

        public static class KitchenItem {
            @SerializedName("kitchenId")
            private String kitchenId;
            @SerializedName("kitchenName")
            private String kitchenName;
            @SerializedName("openStatus")
            private String openStatus;
            /**
             * Besides chefId, each item carries only three chef fields: subHeadImg, hometown and
             * score.
             */
            @SerializedName("chefId")
            private String chefId;
            @SerializedName("subHeadImg")
            private String subHeadImg;
            @SerializedName("hometown")
            private String hometown;
            @SerializedName("score")
            private String score;
            /**
             * commentNum, distance and nearby are ints, so a missing key reads as 0, whereas score
             * and openStatus stay strings.
             */
            @SerializedName("commentNum")
            private int commentNum;
            /**
             * No unit is attached to distance here; it is returned as the raw int.
             */
            @SerializedName("distance")
            private int distance;
            @SerializedName("imgUrl")
            private String imgUrl;
            @SerializedName("special")
            private String special;
            /**
             * nearby is an int with no boolean accessor; getNearby returns the number as sent.
             */
            @SerializedName("nearby")
            private int nearby;

            public int getNearby() {
                return nearby;
            }

            public String getKitchenId() {
                return kitchenId;
            }

            public String getKitchenName() {
                return kitchenName;
            }

            public int getCommentNum() {
                return commentNum;
            }

            public String getOpenStatus() {
                return openStatus;
            }

            public String getChefId() {
                return chefId;
            }

            public String getSubHeadImg() {
                return subHeadImg;
            }

            public String getHometown() {
                return hometown;
            }

            public String getScore() {
                return score;
            }

            public int getDistance() {
                return distance;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getSpecial() {
                return special;
            }
        }
    }
}
