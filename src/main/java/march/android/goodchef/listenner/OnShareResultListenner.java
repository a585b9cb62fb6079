/*
 * Callbacks for a share's start, success with a platform code, and failure with a message.
 */
package march.android.goodchef.listenner;

public abstract interface OnShareResultListenner {

	public void onShareStrat();

	public void onShareSuccess(int platform);

	public void onShareFail(String errMsg);
}
