/*
 * Holds one activity entry as Gson fills it from JSON, each field from the key named in its
 * annotation; absent keys leave 0 or null.
 */
package com.obdavex.cook.http.result.data;

import march.android.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

public class ActivityData extends BaseData {

    @SerializedName("activityId")
    public int    activityId;
    @SerializedName("activityUrl")
    public String activityUrl;
    @SerializedName("checkActivity")
    public int    checkActivity;
    @SerializedName("startTime")
    public String startTime;
    @SerializedName("activityTitle")
    public String activityTitle;
}
