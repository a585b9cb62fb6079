/*
 * Maps one area of a city from the JSON keys "areaId" and "areaName", with plain getters and
 * setters.
 */
package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import march.android.http.result.BaseData;

/**
 * 区域. Area id 0 stands for the whole city ("全城").
 */
public class AreaBean extends BaseData {
    private static final long serialVersionUID = 1L;

    /**
     * 0 is also what Gson leaves when the key is absent, which reads the same as the whole-city
     * id.
     */
    @SerializedName("areaId")
    private int areaId;
    @SerializedName("areaName")
    private String areaName;

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
