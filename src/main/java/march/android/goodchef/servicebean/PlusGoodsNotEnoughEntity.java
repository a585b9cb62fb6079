/*
 * Names an extra dish that ran short of stock by category id and name, read by Gson from the
 * "emptyPlus" part of a reply and exposed through getters only.
 */
package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import march.android.http.result.BaseData;

/**
 * 库存不足的增菜品 (reply key "emptyPlus").
 */
public class PlusGoodsNotEnoughEntity extends BaseData {
    private static final long serialVersionUID = 1L;

    @SerializedName("categoryId")
    private String categoryId;
    @SerializedName("name")
    private String name;

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }
}
