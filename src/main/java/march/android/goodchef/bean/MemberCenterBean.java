/*
 * Member-center reply model. Gson puts the balance string and the XpenseTrackerEntity array into
 * these fields, next to BaseResult's common ones.
 */
package march.android.goodchef.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import march.android.goodchef.servicebean.XpenseTrackerBean;
import march.android.utils.http.result.BaseResult;

/**
 * @description: 会员中心
 */
public class MemberCenterBean extends BaseResult
{
    private static final long serialVersionUID = 1L;
    /**
     * Kept as the String received, so any arithmetic needs parsing by the caller. It is null if
     * the key is absent.
     */
    @SerializedName("balance")
    private  String balance;

    /**
     * Null rather than empty when the reply has no XpenseTrackerEntity key.
     */
    @SerializedName("XpenseTrackerEntity")
    private List<XpenseTrackerBean> xpenseTrackerBeans;

    public String getBalance()
    {
        return balance;
    }

    public void setBalance(String balance)
    {
        this.balance = balance;
    }

    public List<XpenseTrackerBean> getXpenseTrackerBeans()
    {
        return xpenseTrackerBeans;
    }

    public void setXpenseTrackerBeans(List<XpenseTrackerBean> xpenseTrackerBeans)
    {
        this.xpenseTrackerBeans = xpenseTrackerBeans;
    }
}
