/*
 * Gson reads a page of comments from "data": a "comment" array and a "hasMore" number, both
 * returned as sent.
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.Comment;

import java.util.List;

public class CommentResult extends BaseResult {
    @SerializedName("data")
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity extends BaseData {
        /**
         * hasMore is an int, not a boolean, and no accessor here turns it into one.
         */
        @SerializedName("hasMore")
        private int hasMore;
        /**
         * The key is the singular "comment", though it holds the list.
         */
        @SerializedName("comment")
        private List<Comment> comments;

        public int getHasMore() {
            return hasMore;
        }

        public List<Comment> getComments() {
            return comments;
        }

        /** Same as {@link #getComments()}. */
        public List<Comment> getCommentList() {
            return comments;
        }
    }
}
