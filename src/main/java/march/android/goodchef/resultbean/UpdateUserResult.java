/*
 * Wraps the user object of a server reply: Gson fills userBean from the "UserEntity" key, and
 * getUserBean returns null when that key is absent.
 */
package march.android.goodchef.resultbean;

import com.google.gson.annotations.SerializedName;

import march.android.goodchef.servicebean.UserBean;
import march.android.utils.http.result.BaseResult;

/**
 * 用户信息结果 (login and refresh).
 */
public class UpdateUserResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    @SerializedName("UserEntity")
    private UserBean userBean;

    public UserBean getUserBean() {
        return userBean;
    }
}
