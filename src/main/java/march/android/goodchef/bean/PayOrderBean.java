package march.android.goodchef.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import march.android.goodchef.servicebean.OrderBean;
import march.android.goodchef.servicebean.PlusGoodsNotEnoughEntity;
import march.android.utils.http.result.BaseResult;

/**
 * 下单支付结果
 */
public class PayOrderBean extends BaseResult {
    private static final long serialVersionUID = 1L;

    /**
     * The pay string for the WeChat or Alipay SDK.
     */
    @SerializedName("package")
    private String packageInfo;
    /**
     * The order after payment; orderStatus "100" means already paid (e.g. by balance).
     */
    @SerializedName("OrderEntity")
    private OrderBean orderBean;
    /**
     * 1 = offer to share shareUrl.
     */
    @SerializedName("isShare")
    private int isShare;
    @SerializedName("shareUrl")
    private String shareUrl;
    /**
     * With code 405: the add-ons out of stock.
     */
    @SerializedName("emptyPlus")
    private List<PlusGoodsNotEnoughEntity> notEnoughEntityList;

    public String getPackageInfo() {
        return packageInfo;
    }

    public OrderBean getOrderBean() {
        return orderBean;
    }

    public int getIsShare() {
        return isShare;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public List<PlusGoodsNotEnoughEntity> getNotEnoughEntityList() {
        return notEnoughEntityList;
    }
}
