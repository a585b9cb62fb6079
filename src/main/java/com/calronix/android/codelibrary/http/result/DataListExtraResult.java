/*
 * Default answers for paged list results: each call builds a new empty list and a new ExtraData,
 * so callers never get null or a shared object.
 */
package com.calronix.android.codelibrary.http.result;

import java.util.ArrayList;
import java.util.List;

import march.android.http.result.BaseData;

/**
 * 分页列表结果：一页的数据和总页数。
 * 子类按各自接口的 JSON 键取得列表和页数并重写两个方法；未重写时为空列表、0 页。
 *
 * @param <T> 列表项
 */
public class DataListExtraResult<T extends BaseData> extends BaseResult {

	public List<T> getDataList() {
		return new ArrayList<T>();
	}

	public ExtraData getExtraData() {
		return new ExtraData();
	}
}
