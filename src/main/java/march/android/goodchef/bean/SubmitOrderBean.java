/*
 * Gson-mapped submit-order reply extending BaseResult: order id, price text and the AdditionalBean
 * add-on list read from the AdditionalEntity key.
 */
package march.android.goodchef.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import march.android.goodchef.servicebean.AdditionalBean;
import march.android.utils.http.result.BaseResult;

/**
 * 提交订单结果 (older SubmitOrder): order id, price and the add-ons on offer.
 */
public class SubmitOrderBean extends BaseResult {
    private static final long serialVersionUID = 1L;

    @SerializedName("orderId")
    private String orderId;
    @SerializedName("orderPrice")
    private String orderPrice;
    /**
     * A reply without the AdditionalEntity key leaves the list null.
     */
    @SerializedName("AdditionalEntity")
    private List<AdditionalBean> additionalBeans;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setAdditionalBeans(List<AdditionalBean> additionalBeans) {
        this.additionalBeans = additionalBeans;
    }
}
