/*
 * Chef detail response holding comment entries and a share link, which Gson reads from
 * "shareChefUrl" into shareUrl.
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.CommentData;

import java.util.List;

public class ChefDetailResult extends BaseResult {
	
	@SerializedName(value = "CommentEntity")
	public List<CommentData> comments;
	
	@SerializedName(value = "shareChefUrl")
	public String shareUrl;
	
}
