/*
 * Data for one chef as parsed by Gson from the server reply. It covers identity and avatar fields,
 * text fields such as score, service time and area, nested CuisineBean and ChefMenuBean lists, and
 * integer counters and flags. It appears as list items in ChefListResult and as the nested chef
 * inside OrderBean. Only accessors are present, so every value is exactly what the reply
 * contained.
 */
package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import march.android.http.result.BaseData;

public class ChefBean extends BaseData {
    private static final long serialVersionUID = 1L;

    /**
     * Numeric id. An absent key yields 0, which cannot be told apart from an explicit 0.
     */
    @SerializedName("chefId")
    private int chefId;
    @SerializedName("chefName")
    private String chefName;
    @SerializedName("chefUrl")
    private String chefUrl;//大厨头像
    @SerializedName("securityIDCode")
    private String securityIDCode;
    /**
     * Uses the same "CuisineEntity" key and element type as BaseQuestResult and
     * AppointmentOrderBean, and is null when absent.
     */
    @SerializedName("CuisineEntity")
    private List<CuisineBean> cuisineBeans;
    @SerializedName("serviceTime")
    private String serviceTime;
    /**
     * score and reserveNum are Strings, so sorting or arithmetic needs parsing first. For example,
     * "4.5" parses with Double.parseDouble but makes Integer.parseInt throw.
     */
    @SerializedName("score")
    private String score;
    @SerializedName("reserveNum")
    private String reserveNum;
    @SerializedName("approve")
    private String approve;
    /**
     * Typed int, so the reply must send a number here. Gson fails on a non-numeric string, and a
     * missing key gives 0.
     */
    @SerializedName("rankName")
    private int rankName;
    @SerializedName("serviceArea")
    private String serviceArea;
    /**
     * Int count that reads as 0 when the key is absent.
     */
    @SerializedName("commentItemCount")
    private int commentItemCount;
    /**
     * Null when the key is absent. ChefMenuResult carries the same element type under the same
     * key.
     */
    @SerializedName("ChefMenuEntity")
    private List<ChefMenuBean> chefMenuBeans;
    /**
     * An integer flag rather than a boolean, so readers compare it with specific values. A missing
     * key also produces 0.
     */
    @SerializedName("isFavor")
    private int isFavor;

    public int getChefId() {
        return chefId;
    }

    public void setChefId(int chefId) {
        this.chefId = chefId;
    }

    public String getChefName() {
        return chefName;
    }

    public void setChefName(String chefName) {
        this.chefName = chefName;
    }

    public String getChefUrl() {
        return chefUrl;
    }

    public void setChefUrl(String chefUrl) {
        this.chefUrl = chefUrl;
    }

    public String getSecurityIDCode() {
        return securityIDCode;
    }

    public void setSecurityIDCode(String securityIDCode) {
        this.securityIDCode = securityIDCode;
    }

    public List<CuisineBean> getCuisineBeans() {
        return cuisineBeans;
    }

    public void setCuisineBeans(List<CuisineBean> cuisineBeans) {
        this.cuisineBeans = cuisineBeans;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getReserveNum() {
        return reserveNum;
    }

    public void setReserveNum(String reserveNum) {
        this.reserveNum = reserveNum;
    }

    public String getApprove() {
        return approve;
    }

    public void setApprove(String approve) {
        this.approve = approve;
    }

    public int getRankName() {
        return rankName;
    }

    public void setRankName(int rankName) {
        this.rankName = rankName;
    }

    public String getServiceArea() {
        return serviceArea;
    }

    public void setServiceArea(String serviceArea) {
        this.serviceArea = serviceArea;
    }

    public int getCommentItemCount() {
        return commentItemCount;
    }

    public void setCommentItemCount(int commentItemCount) {
        this.commentItemCount = commentItemCount;
    }

    public List<ChefMenuBean> getChefMenuBeans() {
        return chefMenuBeans;
    }

    public void setChefMenuBeans(List<ChefMenuBean> chefMenuBeans) {
        this.chefMenuBeans = chefMenuBeans;
    }

    public int getIsFavor() {
        return isFavor;
    }

    public void setIsFavor(int isFavor) {
        this.isFavor = isFavor;
    }
}
