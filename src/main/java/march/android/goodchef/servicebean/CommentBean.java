package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import march.android.http.result.BaseData;

/**
 * 评论. The user's own comments (MyComment) also carry isVip, orderId and the chef.
 */
public class CommentBean extends BaseData {
    private static final long serialVersionUID = 1L;

    @SerializedName("userName")
    private String userName;
    @SerializedName("phone")
    private String phone;
    /**
     * Stars, 1 to 5.
     */
    @SerializedName("score")
    private int score;
    @SerializedName("content")
    private String content;
    /**
     * "yyyy-MM-dd HH:mm:ss"; the screens show the first 10 characters.
     */
    @SerializedName("commentTime")
    private String commentTime;
    /**
     * Relative picture paths; null when the comment has none.
     */
    @SerializedName("source")
    private List<String> source;
    @SerializedName("isVip")
    private int isVip;
    @SerializedName("orderId")
    private String orderId;
    /**
     * An object or absent (null); the Gson path cannot read "" or [] here.
     */
    @SerializedName("ChefEntity")
    private ChefBean chefBean;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public List<String> getSource() {
        return source;
    }

    public void setSource(List<String> source) {
        this.source = source;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public ChefBean getChefBean() {
        return chefBean;
    }

    public void setChefBean(ChefBean chefBean) {
        this.chefBean = chefBean;
    }
}
