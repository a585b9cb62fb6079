package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import march.android.http.result.BaseData;

/**
 * 增菜品 of one category. check is screen state: the item picked in the list.
 */
public class PlusGoodEntity extends BaseData {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * A decimal number as text, e.g. "12.5".
     */
    @SerializedName("price")
    private String price;
    /**
     * Stock left; 0 or less cannot be picked.
     */
    @SerializedName("number")
    private int number;
    /**
     * Weekly limit.
     */
    @SerializedName("limited")
    private int limited;
    @SerializedName("imgUrl")
    private String imgUrl;
    /**
     * Detail page, opened with "?cityId=&goodsId=" appended.
     */
    @SerializedName("hrefUrl")
    private String hrefUrl;

    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getNumber() {
        return number;
    }

    public int getLimited() {
        return limited;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getHrefUrl() {
        return hrefUrl;
    }

    public boolean isCheck() {
        return check;
    }

    public void setIsCheck(boolean check) {
        this.check = check;
    }
}
