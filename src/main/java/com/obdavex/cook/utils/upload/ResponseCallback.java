package com.obdavex.cook.utils.upload;

/**
 * 上传的结果，在主线程上回调
 */
public abstract class ResponseCallback {

	/**
	 * @param response 服务器回复的内容
	 */
	public abstract void onSuccess(String response);

	/**
	 * @param message 可以展示给用户的说明
	 */
	public abstract void onFailure(String message);
}
