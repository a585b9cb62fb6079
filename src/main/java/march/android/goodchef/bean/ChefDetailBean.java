/*
 * Response model for a chef's detail reply. Gson maps the ChefEntity object, the CommentEntity
 * array and the shareChefUrl string onto these fields, alongside BaseResult's shared fields.
 */
package march.android.goodchef.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import march.android.goodchef.servicebean.ChefBean;
import march.android.goodchef.servicebean.CommentBean;
import march.android.utils.http.result.BaseResult;

public class ChefDetailBean extends BaseResult
{
    private static final long serialVersionUID = 1L;
    @SerializedName("ChefEntity")
    private ChefBean chefBean;

    /**
     * Null, not an empty list, when the reply has no CommentEntity key, so callers must check for
     * null before iterating it.
     */
    @SerializedName("CommentEntity")
    private List<CommentBean> commentBeans;

    /**
     * Kept as the plain string from the reply; this class does not check that it is a well-formed
     * URL.
     */
    @SerializedName("shareChefUrl")
    private String shareChefUrl;

    public ChefBean getChefBean()
    {
        return chefBean;
    }

    public void setChefBean(ChefBean chefBean)
    {
        this.chefBean = chefBean;
    }

    public List<CommentBean> getCommentBeans()
    {
        return commentBeans;
    }

    public void setCommentBeans(List<CommentBean> commentBeans)
    {
        this.commentBeans = commentBeans;
    }

    public String getShareChefUrl()
    {
        return shareChefUrl;
    }

    public void setShareChefUrl(String shareChefUrl)
    {
        this.shareChefUrl = shareChefUrl;
    }
}
