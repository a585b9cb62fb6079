/*
 * Holds one UserAddrBean parsed from "AddressEntity", the same key that AddressResult reads as a
 * list.
 */
package march.android.goodchef.resultbean;

import com.google.gson.annotations.SerializedName;

import march.android.goodchef.servicebean.UserAddrBean;
import march.android.utils.http.result.BaseResult;

/**
 * 单个地址结果
 */
public class SingleAddressResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    /**
     * The reply must carry a JSON object under this key. An array makes Gson fail with a syntax
     * error, and an absent key leaves the field null.
     */
    @SerializedName("AddressEntity")
    private UserAddrBean userAddrBean;

    public UserAddrBean getUserAddrBean() {
        return userAddrBean;
    }

    public void setUserAddrBean(UserAddrBean userAddrBean) {
        this.userAddrBean = userAddrBean;
    }
}
