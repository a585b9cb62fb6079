/*
 * Maps one home-page entry icon: iconId chooses its slot, iconUrl is the picture, and contentUrl,
 * with user and city ids appended, is the page it opens.
 */
package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import march.android.http.result.BaseData;

/**
 * 首页入口图标. iconId 1, 2 and 3 pick the slot on the home page.
 */
public class IconBean extends BaseData {
    private static final long serialVersionUID = 1L;

    /**
     * An absent key leaves 0, which matches none of the slots 1, 2 and 3.
     */
    @SerializedName("iconId")
    private int iconId;
    @SerializedName("iconUrl")
    private String iconUrl;
    @SerializedName("contentTitle")
    private String contentTitle;
    /**
     * Web page opened with "?userId=&cityId=" appended.
     */
    @SerializedName("contentUrl")
    private String contentUrl;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    /**
     * Returns the bare URL; the "?userId=&cityId=" part is not added here.
     */
    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
