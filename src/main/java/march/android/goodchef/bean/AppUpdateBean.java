/*
 * Gson-mapped update-check reply extending BaseResult: update flag, download link, description and
 * latest version name.
 */
package march.android.goodchef.bean;

import com.google.gson.annotations.SerializedName;

import march.android.utils.http.result.BaseResult;

/**
 * 版本更新结果
 */
public class AppUpdateBean extends BaseResult {
    /**
     * A fixed serialVersionUID keeps the serialized form compatible when fields change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 0 = up to date; any other value offers the update.
     */
    @SerializedName("update")
    private int update;
    @SerializedName("updateLink")
    private String updateLink;
    @SerializedName("describe")
    private String describe;
    /**
     * The latest version, e.g. "1.2.0"; remembered when the user ignores this update.
     */
    @SerializedName("version")
    private String version;

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public String getUpdateLink() {
        return updateLink;
    }

    public void setUpdateLink(String updateLink) {
        this.updateLink = updateLink;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * There is no setter; Gson fills the field by reflection from the version key.
     */
    public String getVersion() {
        return version;
    }
}
