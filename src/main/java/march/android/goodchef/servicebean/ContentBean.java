/*
 * One extra-dish item inside an AdditionalBean: Gson fills title, price text, image, stock and
 * weekly limit, and the class declares setters only.
 */
package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import march.android.http.result.BaseData;

/**
 * 加菜 item of an AdditionalBean.
 */
public class ContentBean extends BaseData {
    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String title;
    /**
     * Price stays as text, so no number conversion or rounding happens here.
     */
    @SerializedName("price")
    private String price;
    @SerializedName("imgUrl")
    private String imgUrl;
    /**
     * Stock left.
     */
    @SerializedName("number")
    private int number;
    /**
     * Weekly limit.
     */
    @SerializedName("limited")
    private int limited;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * No range check: zero or negative stock is stored as given, and an absent key leaves 0.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    public void setLimited(int limited) {
        this.limited = limited;
    }
}
