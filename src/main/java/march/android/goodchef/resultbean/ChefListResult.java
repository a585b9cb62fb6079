/*
 * Holds one page of a chef listing parsed by Gson. It carries the ChefBean entries from
 * "ChefEntity", integer counters from "pageCount" and "itemCount", and a single "shareChefUrl"
 * string, along with BaseResult's common fields.
 */
package march.android.goodchef.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import march.android.goodchef.servicebean.ChefBean;
import march.android.utils.http.result.BaseResult;

/**
 * 大厨列表
 */
public class ChefListResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    /**
     * Null when the key is missing. Each ChefBean may itself nest cuisine and menu lists.
     */
    @SerializedName("ChefEntity")
    private List<ChefBean> chefBeans;
    /**
     * Both counters are primitive ints and read as 0 when their keys are absent.
     */
    @SerializedName("pageCount")
    private int pageCount;
    @SerializedName("itemCount")
    private int itemCount;
    /**
     * One URL for the whole reply rather than one per chef. It stays null when absent.
     */
    @SerializedName("shareChefUrl")
    private String shareChefUrl;

    public List<ChefBean> getChefBeans() {
        return chefBeans;
    }

    public void setChefBeans(List<ChefBean> chefBeans) {
        this.chefBeans = chefBeans;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public String getShareChefUrl() {
        return shareChefUrl;
    }

    public void setShareChefUrl(String shareChefUrl) {
        this.shareChefUrl = shareChefUrl;
    }
}
