/*
 * Shows the comments on an on-site chef with the same rows as CommentListAdapter, unchanged.
 */
package com.obdavex.cook.adapter;

import android.content.Context;

/**
 * 上门厨师的评论列表
 */
public class ChefCommentAdapter extends CommentListAdapter {

	public ChefCommentAdapter(Context context) {
		super(context);
	}
}
