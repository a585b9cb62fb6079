/*
 * Gson-mapped submit-order reply holding only the new order's id and price, with no add-on list.
 */
package march.android.goodchef.bean;

import com.google.gson.annotations.SerializedName;

import march.android.utils.http.result.BaseResult;

/**
 * 提交订单结果 (SubmitOrder2)
 */
public class SubmitOrderSimpleEntity extends BaseResult {
    private static final long serialVersionUID = 1L;

    @SerializedName("orderId")
    private String orderId;
    /**
     * A decimal number as text.
     */
    @SerializedName("orderPrice")
    private String orderPrice;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }
}
