/*
 * Wraps a single OrderBean read from the JSON key "OrderEntity". That object brings its nested
 * chef, combo, address and goods data with it.
 */
package march.android.goodchef.resultbean;

import com.google.gson.annotations.SerializedName;

import march.android.goodchef.servicebean.OrderBean;
import march.android.utils.http.result.BaseResult;

public class OrderDetailResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null if the reply lacks the key.
     */
    @SerializedName("OrderEntity")
    private OrderBean orderBean;

    public OrderBean getOrderBean() {
        return orderBean;
    }

    public void setOrderBean(OrderBean orderBean) {
        this.orderBean = orderBean;
    }
}
