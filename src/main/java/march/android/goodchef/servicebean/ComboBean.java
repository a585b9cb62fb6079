/*
 * Maps a set meal with Gson: id, name, dish range, price and description, each under its JSON key,
 * with getters for id, name and range and setters for all five fields.
 */
package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import march.android.http.result.BaseData;

/**
 * 套餐
 */
public class ComboBean extends BaseData {
    private static final long serialVersionUID = 1L;

    @SerializedName("comboId")
    private int comboId;
    @SerializedName("comboName")
    private String comboName;
    /**
     * A range of dishes such as "6-8"; the first number is how many dishes may be picked.
     */
    @SerializedName("comboNum")
    private String comboNum;
    /**
     * Price as an int; 0 when the key is absent.
     */
    @SerializedName("comboPrice")
    private int comboPrice;
    @SerializedName("combodescription")
    private String combodescription;

    public int getComboId() {
        return comboId;
    }

    public void setComboId(int comboId) {
        this.comboId = comboId;
    }

    public String getComboName() {
        return comboName;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    /**
     * Returns the raw text unchecked; splitting "6-8" on "-" gives "6", the number of dishes that
     * may be picked, while a null or malformed value is passed on as it is.
     */
    public String getComboNum() {
        return comboNum;
    }

    public void setComboNum(String comboNum) {
        this.comboNum = comboNum;
    }

    public void setComboPrice(int comboPrice) {
        this.comboPrice = comboPrice;
    }

    public void setCombodescription(String combodescription) {
        this.combodescription = combodescription;
    }
}
