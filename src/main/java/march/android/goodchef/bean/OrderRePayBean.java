/*
 * Reply model for a repayment call. On top of BaseResult it adds a package string and three
 * sharing fields: an integer share flag, a share link and an integer amount.
 */
package march.android.goodchef.bean;

import com.google.gson.annotations.SerializedName;

import march.android.utils.http.result.BaseResult;

/**
 * @description: 支付返回结果
 */
public class OrderRePayBean extends BaseResult
{
    private static final long serialVersionUID = 1L;

    @SerializedName("package")
    private String packageInfo;

    /**
     * An integer rather than a boolean. An absent key leaves it at 0, the same as shareMoney
     * below.
     */
    @SerializedName("isShare")
    private int isShare;

    @SerializedName("shareUrl")
    private String shareUrl;

    @SerializedName("shareMoney")
    private int shareMoney;

    public String getPackageInfo()
    {
        return packageInfo;
    }

    public void setPackageInfo(String packageInfo)
    {
        this.packageInfo = packageInfo;
    }

    public int getIsShare()
    {
        return isShare;
    }

    public void setIsShare(int isShare)
    {
        this.isShare = isShare;
    }

    public String getShareUrl()
    {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl)
    {
        this.shareUrl = shareUrl;
    }

    public int getShareMoney()
    {
        return shareMoney;
    }

    public void setShareMoney(int shareMoney)
    {
        this.shareMoney = shareMoney;
    }
}
