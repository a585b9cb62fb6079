/*
 * Maps a city and its areas: Gson fills the id, the name and the "AreaEntity" list of AreaBean,
 * and getters and setters pass them through unchanged.
 */
package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import march.android.http.result.BaseData;

/**
 * 城市. cityId is kept as text (the server sends a number, e.g. 21 is kept as "21").
 */
public class CityBean extends BaseData {
    private static final long serialVersionUID = 1L;

    @SerializedName("cityId")
    private String cityId;
    @SerializedName("cityName")
    private String cityName;
    /**
     * Null when the key is absent; an AreaBean with id 0 in this list stands for the whole city.
     */
    @SerializedName("AreaEntity")
    private List<AreaBean> areaBeans;

    /**
     * Returns text, so callers compare it with equals against a value such as "21", not with an
     * int.
     */
    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<AreaBean> getAreaBeans() {
        return areaBeans;
    }

    public void setAreaBeans(List<AreaBean> areaBeans) {
        this.areaBeans = areaBeans;
    }
}
