/*
 * Adapts the server's comment page to the library's list-result shape. The list comes from the
 * CommentEntity field, and getExtraData wraps the page count in a fresh ExtraData on each call.
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.DataListExtraResult;
import com.calronix.android.codelibrary.http.result.ExtraData;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.CommentData;

import java.util.List;

/**
 * One page of a chef's comments (ChefComment): the comments (CommentEntity) and the page count.
 */
public class ChefCommentResult extends DataListExtraResult<CommentData> {

	@SerializedName("CommentEntity")
	public List<CommentData> commentList;

	@SerializedName("pageCount")
	public int pageCount;

	@Override
	public List<CommentData> getDataList() {
		return commentList;
	}

	@Override
	public ExtraData getExtraData() {
		ExtraData extra = new ExtraData();
		// pageCount stays 0 when the response omits it.
		extra.pageCount = pageCount;
		return extra;
	}
}
