package com.calronix.android.codelibrary.http.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 分页列表的附加信息
 */
public class ExtraData implements Serializable {

	/** 总页数 */
	@SerializedName("pageCount")
	public int pageCount;
}
