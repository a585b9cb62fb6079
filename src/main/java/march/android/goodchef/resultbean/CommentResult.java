/*
 * Holds a paged comment reply with the same three keys as AllCommentResult: CommentBean entries
 * from "CommentEntity" and integer counters from "itemCount" and "pageCount". The two classes are
 * separate, so a key change must be made in both.
 */
package march.android.goodchef.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import march.android.goodchef.servicebean.CommentBean;
import march.android.utils.http.result.BaseResult;

public class CommentResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    @SerializedName("itemCount")
    private int itemCount;
    /**
     * Null when the reply omits the key, while the int counters fall back to 0.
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
