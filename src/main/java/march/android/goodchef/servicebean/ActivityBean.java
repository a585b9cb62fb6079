/*
 * Maps one activity record with Gson, each field under the JSON key of the same name; getters and
 * setters read and write fields with no checks, and any key the reply leaves out keeps its Java
 * default, 0 or null.
 */
package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import march.android.http.result.BaseData;

/**
 * 活动
 */
public class ActivityBean extends BaseData {
    private static final long serialVersionUID = 1L;

    /**
     * Numeric id; 0 when the key is absent.
     */
    @SerializedName("activityId")
    private int activityId;
    @SerializedName("activityTitle")
    private String activityTitle;
    @SerializedName("activityContent")
    private String activityContent;
    /**
     * The page the activity detail screen opens.
     */
    @SerializedName("activityUrl")
    private String activityUrl;
    /**
     * Start and end times stay as the server's text; nothing here parses them.
     */
    @SerializedName("startTime")
    private String startTime;
    @SerializedName("endTime")
    private String endTime;
    /**
     * 0 = not yet checked by this user (the list shows a marker), 1 = checked.
     */
    @SerializedName("checkActivity")
    private int checkActivity;

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * An absent key also leaves 0, so a reply without "checkActivity" reads as not yet checked and
     * the list shows the marker.
     */
    public int getCheckActivity() {
        return checkActivity;
    }

    /**
     * Changes the flag in this object only; nothing here sends the change to the server.
     */
    public void setCheckActivity(int checkActivity) {
        this.checkActivity = checkActivity;
    }
}
