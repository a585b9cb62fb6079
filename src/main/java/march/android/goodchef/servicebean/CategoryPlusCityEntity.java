/*
 * Groups a list of CategoryPlusEntity items under one city id. BaseQuestResult receives a list of
 * these groups from its "categoryPlusEntity" key.
 */
package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import march.android.http.result.BaseData;

/**
 * 地区增娃分类
 */
public class CategoryPlusCityEntity extends BaseData {

    /**
     * The city id is text, so matching it against another id needs equals rather than ==.
     */
    @SerializedName("cityId")
    private String cityId;

    /**
     * Read from the JSON key "plus" and null when that key is absent.
     */
    @SerializedName("plus")
    private List<CategoryPlusEntity> plusEntityList;

    public List<CategoryPlusEntity> getPlusEntityList() {
        return plusEntityList;
    }

    public void setPlusEntityList(List<CategoryPlusEntity> plusEntityList) {
        this.plusEntityList = plusEntityList;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
