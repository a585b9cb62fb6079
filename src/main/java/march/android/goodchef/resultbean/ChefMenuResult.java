/*
 * Gson target for a chef's menu reply. It holds one page of ChefMenuBean entries from
 * "ChefMenuEntity" and the page count from "menuPageCount", next to BaseResult's common fields.
 */
package march.android.goodchef.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import march.android.goodchef.servicebean.ChefMenuBean;
import march.android.utils.http.result.BaseResult;

/**
 * 大厨菜单
 */
public class ChefMenuResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    /**
     * Reads the key "menuPageCount" rather than the "pageCount" used by the other paged results.
     * It is 0 when the key is absent.
     */
    @SerializedName("menuPageCount")
    private int menuPageCount;
    @SerializedName("ChefMenuEntity")
    private List<ChefMenuBean> chefMenuBeans;

    public List<ChefMenuBean> getChefMenuBeans() {
        return chefMenuBeans;
    }

    public void setChefMenuBeans(List<ChefMenuBean> chefMenuBeans) {
        this.chefMenuBeans = chefMenuBeans;
    }

    public int getMenuPageCount() {
        return menuPageCount;
    }

    public void setMenuPageCount(int menuPageCount) {
        this.menuPageCount = menuPageCount;
    }
}
