/*
 * Describes one home-page banner read by Gson: bannerId picks the action, imgUrl is the picture
 * shown, and contentUrl is the page opened for ids other than 1 and 3; getters and setters pass
 * values through unchanged.
 */
package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import march.android.http.result.BaseData;

/**
 * 首页 Banner. bannerId 1 opens booking, 3 opens the VIP page; any other id opens contentUrl.
 */
public class BannerBean extends BaseData {
    private static final long serialVersionUID = 1L;

    /**
     * An absent key leaves 0, which matches neither 1 nor 3, so such a banner falls through to
     * contentUrl.
     */
    @SerializedName("bannerId")
    private int bannerId;
    @SerializedName("imgUrl")
    private String imgUrl;
    @SerializedName("contentTitle")
    private String contentTitle;
    @SerializedName("contentUrl")
    private String contentUrl;

    public int getBannerId() {
        return bannerId;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
