/*
 * One chef menu entry parsed by Gson. It holds integer ids and codes plus the food's name, picture
 * URL and summary. It is the element type both of ChefMenuResult's list and of the menu list
 * nested in ChefBean, and it has accessors only.
 */
package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import march.android.http.result.BaseData;

public class ChefMenuBean extends BaseData {
    private static final long serialVersionUID = 1L;

    /**
     * All five int fields read as 0 when their keys are missing, so 0 cannot be told apart from an
     * explicit 0 in the reply.
     */
    @SerializedName("cid")
    private int cid;
    @SerializedName("foodId")
    private int foodId;
    @SerializedName("foodName")
    private String foodName;
    @SerializedName("orderN")
    private int orderN;
    /**
     * foodType and isSpeciality are numeric codes taken as sent, and nothing here maps them to
     * names.
     */
    @SerializedName("foodType")
    private int foodType;
    @SerializedName("isSpeciality")
    private int isSpeciality;
    /**
     * Both remaining strings are null when their keys are absent.
     */
    @SerializedName("foodPicUrl")
    private String foodPicUrl;
    @SerializedName("foodSummary")
    private String foodSummary;


    public int getFoodType() {
        return foodType;
    }

    public void setFoodType(int foodType) {
        this.foodType = foodType;
    }

    public int getFoodId() {
        return foodId;
    }

    public void setFoodId(int foodId) {
        this.foodId = foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public int getOrderN() {
        return orderN;
    }

    public void setOrderN(int orderN) {
        this.orderN = orderN;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getIsSpeciality() {
        return isSpeciality;
    }

    public void setIsSpeciality(int isSpeciality) {
        this.isSpeciality = isSpeciality;
    }

    public String getFoodPicUrl() {
        return foodPicUrl;
    }

    public void setFoodPicUrl(String foodPicUrl) {
        this.foodPicUrl = foodPicUrl;
    }

    public String getFoodSummary() {
        return foodSummary;
    }

    public void setFoodSummary(String foodSummary) {
        this.foodSummary = foodSummary;
    }
}
