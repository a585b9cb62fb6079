package march.android.goodchef.listenner;

/**
 * Upload outcome: the server's response text, or a message saying why the upload failed.
 */
public abstract interface OnUploadResourceListener {

	/**
	 * 上传资源返回
	 *
	 * @param result
	 */
	public void onResult(String result);

	/**
	 * 取消上传
	 */
	public void onCancel(String message);
}
