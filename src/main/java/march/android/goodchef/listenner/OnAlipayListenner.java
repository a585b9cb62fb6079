/*
 * Callbacks for a payment's start, success, failure and still-confirming outcomes.
 */
package march.android.goodchef.listenner;

public interface OnAlipayListenner {
	public void onStart();

	public void onSuccess();

	public void onFail();

	public void onConfirming();
}
