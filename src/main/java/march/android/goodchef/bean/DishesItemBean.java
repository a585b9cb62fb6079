package march.android.goodchef.bean;

/**
 * 已点菜品: one dish picked in the menu, by cuisine and food id.
 */
public class DishesItemBean {

    private int cid;
    private int foodId;
    private String foodName;

    public DishesItemBean(int cid, int foodId, String foodName) {
        this.cid = cid;
        this.foodId = foodId;
        this.foodName = foodName;
    }

    public int getCid() {
        return cid;
    }

    public int getFoodId() {
        return foodId;
    }

    public String getFoodName() {
        return foodName;
    }
}
