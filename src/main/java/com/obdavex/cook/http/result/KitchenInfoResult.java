/*
 * Gson reads one kitchen's data from "data" into two parts. KitchenInfoEntity has the kitchen's
 * name, announcement, comment count, favorite flag and open status. ChefInfoEntity has the chef's
 * profile, photos and two certification flags. The flags arrive as strings and the boolean getters
 * read "0" as true; setFavorite writes back with the same coding. Many getters are aliases of one
 * field under a second name.
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KitchenInfoResult extends BaseResult {
    @SerializedName("data")
    private KitchenEntity data;

    public KitchenEntity getData() {
        return data;
    }

    public static class KitchenEntity extends BaseData {
        @SerializedName("kitchenInfo")
        private KitchenInfoEntity kitchenInfo;
        @SerializedName("chefInfo")
        private ChefInfoEntity chefInfo;

        public KitchenInfoEntity getKitchenInfo() {
            return kitchenInfo;
        }

        public ChefInfoEntity getChefInfo() {
            return chefInfo;
        }

        public static class KitchenInfoEntity extends BaseData {
            @SerializedName("kitchenId")
            private String kitchenId;
            @SerializedName("kitchenName")
            private String kitchenName;
            /**
             * The JSON key is spelled "annouceContent"; the SerializedName must keep that spelling
             * for the value to load.
             */
            @SerializedName("annouceContent")
            private String announceContent;
            /**
             * commentNum is a string here, while KitchenResult's KitchenItem reads the same-named
             * key as an int.
             */
            @SerializedName("commentNum")
            private String commentNum;
            @SerializedName("favorite")
            private String favorite;
            /**
             * openStatus stays a string, and no getter here interprets its values.
             */
            @SerializedName("openStatus")
            private String openStatus;

            public String getOpenStatus() {
                return openStatus;
            }

            public String getKitchenId() {
                return kitchenId;
            }

            public String getKitchenName() {
                return kitchenName;
            }

            public String getAnnounceContent() {
                return announceContent;
            }

            public String getCommentNum() {
                return commentNum;
            }

            /** Same as {@link #getAnnounceContent()}. */
            public String getAnnouncement() {
                return announceContent;
            }

            /**
             * "0" means favorite; any other value, such as "1", means not.
             */
            public boolean isFavorite() {
                return favorite.equals("0");
            }

            /**
             * Writes "0" for true and "1" for false, the same coding isFavorite reads. So
             * setFavorite(true) followed by isFavorite() gives true, and setFavorite(false) gives
             * false.
             */
            public void setFavorite(boolean isFavorite) {
                this.favorite = isFavorite ? "0" : "1";
            }
        }

        /**
         * Every chef field is a string or a list of strings, including score and workingSeniority,
         * so no numeric parsing happens here.
         */
        public static class ChefInfoEntity extends BaseData {
            @SerializedName("name")
            private String name;
            @SerializedName("subHeadImg")
            private String subHeadImg;
            @SerializedName("workingSeniority")
            private String workingSeniority;
            @SerializedName("summary")
            private String summary;
            @SerializedName("hometown")
            private String hometown;
            @SerializedName("score")
            private String score;
            /**
             * The "headImg" key holds a list of images, while subHeadImg is a single image string.
             */
            @SerializedName("headImg")
            private List<String> headImgs;
            @SerializedName("isHealth")
            private String healthStatus;
            @SerializedName("isAuth")
            private String authStatus;

            public String getName() {
                return name;
            }

            public String getSubHeadImg() {
                return subHeadImg;
            }

            public String getWorkingSeniority() {
                return workingSeniority;
            }

            public String getSummary() {
                return summary;
            }

            public String getHometown() {
                return hometown;
            }

            public String getScore() {
                return score;
            }

            public List<String> getHeadImgs() {
                return headImgs;
            }

            /**
             * As with isFavorite, "0" means yes: "0" under isAuth gives true, and any other string
             * gives false.
             */
            public boolean isAuthorized() {
                return authStatus.equals("0");
            }

            /**
             * The same coding applies to isHealth: only "0" gives true.
             */
            public boolean isHealthy() {
                return healthStatus.equals("0");
            }

            /** Same as {@link #getName()}. */
            public String getChefName() {
                return name;
            }

            /** Same as {@link #getSubHeadImg()}. */
            public String getAvatarUrl() {
                return subHeadImg;
            }

            /** Same as {@link #getWorkingSeniority()}. */
            public String getExperience() {
                return workingSeniority;
            }

            /** Same as {@link #getSummary()}. */
            public String getIntroduction() {
                return summary;
            }

            /** Same as {@link #getHeadImgs()}. */
            public List<String> getPhotoUrls() {
                return headImgs;
            }

            /** Same as {@link #isAuthorized()}. */
            public boolean isAuthenticated() {
                return isAuthorized();
            }

            /** Same as {@link #isHealthy()}. */
            public boolean isHealthCertified() {
                return isHealthy();
            }
        }
    }

}
