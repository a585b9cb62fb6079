/*
 * Callbacks for a custom keyboard's delete, number and empty key presses.
 */
package march.android.goodchef.listenner;

public interface OnCustomKeyBoardListenner {
	public void onClickDel();

	public void onClickNumber(String number);

	public void onClickEmpty();
}
