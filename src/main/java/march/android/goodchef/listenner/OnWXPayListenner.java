/*
 * Callbacks for a payment's start, its access-token and prepay-id failures, and its finish.
 */
package march.android.goodchef.listenner;

public interface OnWXPayListenner {

	public void onStart();

	public void onGetAccessTokenFail(String errMsg);

	public void onGetPrepayIdFail(String errMsg);

	public void onFinish();
}
