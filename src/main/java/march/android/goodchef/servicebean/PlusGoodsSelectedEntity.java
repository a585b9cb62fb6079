/*
 * Describes one extra dish already chosen in an order: category id, goods id, name and price text,
 * all filled by Gson and exposed through getters only.
 */
package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import march.android.http.result.BaseData;

/**
 * 订单中已选的增菜品 (OrderEntity "plusGoods").
 */
public class PlusGoodsSelectedEntity extends BaseData {
    private static final long serialVersionUID = 1L;

    /**
     * Ids are kept as text, so callers compare them with equals rather than ==.
     */
    @SerializedName("categoryId")
    private String categoryId;
    @SerializedName("goodsId")
    private String goodsId;
    @SerializedName("name")
    private String name;
    /**
     * A decimal number as text.
     */
    @SerializedName("price")
    private String price;

    public String getCategoryId() {
        return categoryId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
