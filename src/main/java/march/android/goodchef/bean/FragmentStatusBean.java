package march.android.goodchef.bean;

/**
 * 首页四个 tab 是否需要刷新: home, chefs, orders and mine, one flag each.
 * A tab reloads when it becomes visible with its flag set, then clears the flag. A new bean
 * (MainActivity makes one on each creation) has every flag set, so each tab loads once.
 */
public class FragmentStatusBean {

    private boolean homeNeedsReload = true;
    private boolean chefsNeedsReload = true;
    private boolean ordersNeedsReload = true;
    private boolean mineNeedsReload = true;

    public boolean isHomeNeedsReload() {
        return homeNeedsReload;
    }

    public void setHomeNeedsReload(boolean homeNeedsReload) {
        this.homeNeedsReload = homeNeedsReload;
    }

    public boolean isChefsNeedsReload() {
        return chefsNeedsReload;
    }

    public void setChefsNeedsReload(boolean chefsNeedsReload) {
        this.chefsNeedsReload = chefsNeedsReload;
    }

    public boolean isOrdersNeedsReload() {
        return ordersNeedsReload;
    }

    public void setOrdersNeedsReload(boolean ordersNeedsReload) {
        this.ordersNeedsReload = ordersNeedsReload;
    }

    public boolean isMineNeedsReload() {
        return mineNeedsReload;
    }

    public void setMineNeedsReload(boolean mineNeedsReload) {
        this.mineNeedsReload = mineNeedsReload;
    }
}
