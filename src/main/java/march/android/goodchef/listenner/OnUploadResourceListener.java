package march.android.goodchef.listenner;

/**
 * Upload outcome: the resulting url, or the path whose upload was cancelled.
 */
public abstract interface OnUploadResourceListener {

	/**
	 * 上传资源返回
	 *
	 * @param url
	 */
	public void onReslut(String url);

	/**
	 * 取消上传
	 */
	public void onCannle(String cannlePath);
}
