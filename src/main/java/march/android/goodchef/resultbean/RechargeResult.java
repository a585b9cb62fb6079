package march.android.goodchef.resultbean;

import com.google.gson.annotations.SerializedName;

import march.android.utils.http.result.BaseResult;

/**
 * 会员充值结果: the pay string handed to WeChat or Alipay.
 */
public class RechargeResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    @SerializedName("package")
    private String pkg;

    public String getPkg() {
        return pkg;
    }
}
