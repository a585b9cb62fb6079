/*
 * Holds one page of a comment listing. Gson reads the CommentBean entries from "CommentEntity" and
 * two integer counters from "itemCount" and "pageCount". The keys match CommentResult one for one,
 * but the two classes share no code.
 */
package march.android.goodchef.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import march.android.goodchef.servicebean.CommentBean;
import march.android.utils.http.result.BaseResult;

/**
 * 评论列表
 */
public class AllCommentResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    /**
     * Both counters are primitive ints, so an absent key reads as 0 rather than null.
     */
    @SerializedName("itemCount")
    private int itemCount;
    /**
     * The list has no initializer and stays null when "CommentEntity" is missing.
     */
    @SerializedName("CommentEntity")
    private List<CommentBean> commentBeans;
    @SerializedName("pageCount")
    private int pageCount;

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public List<CommentBean> getCommentBeans() {
        return commentBeans;
    }

    public void setCommentBeans(List<CommentBean> commentBeans) {
        this.commentBeans = commentBeans;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
