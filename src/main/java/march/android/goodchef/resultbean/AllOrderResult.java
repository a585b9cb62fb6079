/*
 * Carries one page of orders from a server reply: Gson reads the "OrderEntity" list and the page
 * count, and both getters return them unchanged.
 */
package march.android.goodchef.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import march.android.goodchef.servicebean.OrderBean;
import march.android.utils.http.result.BaseResult;

/**
 * 订单列表结果 (one page).
 */
public class AllOrderResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    /**
     * Null when the "OrderEntity" key is absent.
     */
    @SerializedName("OrderEntity")
    private List<OrderBean> orderBeans;
    /**
     * Number of pages; 0 when the key is absent.
     */
    @SerializedName("pageCount")
    private int pageCount;

    public List<OrderBean> getOrderBeans() {
        return orderBeans;
    }

    public int getPageCount() {
        return pageCount;
    }
}
