/*
 * Maps one cuisine type from the JSON keys "cid" and "title", with getters and setters that store
 * and return values unchanged.
 */
package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import march.android.http.result.BaseData;

/**
 * 菜系
 */
public class CuisineBean extends BaseData {
    private static final long serialVersionUID = 1L;

    /**
     * 0 when the key is absent.
     */
    @SerializedName("cid")
    private int cid;
    @SerializedName("title")
    private String title;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
