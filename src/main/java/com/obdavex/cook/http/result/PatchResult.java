package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.BaseResult;

/**
 * App 热更新返回结果
 */
public class PatchResult extends BaseResult {
	
}
