/*
 * Response wrapper that Gson fills with a list of UserAddrBean read from the JSON key
 * "AddressEntity", alongside the fields inherited from BaseResult.
 */
package march.android.goodchef.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import march.android.goodchef.servicebean.UserAddrBean;
import march.android.utils.http.result.BaseResult;

/**
 * 地址列表结果
 */
public class AddressResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    /**
     * Null rather than empty when the reply omits the key. SingleAddressResult reads the same key
     * as one object instead of a list.
     */
    @SerializedName("AddressEntity")
    private List<UserAddrBean> userAddrBeans;

    public List<UserAddrBean> getUserAddrBeans() {
        return userAddrBeans;
    }

    public void setUserAddrBeans(List<UserAddrBean> userAddrBeans) {
        this.userAddrBeans = userAddrBeans;
    }
}
