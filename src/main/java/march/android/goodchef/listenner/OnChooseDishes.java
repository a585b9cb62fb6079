/*
 * Callbacks reporting that a dish was added or removed.
 */
package march.android.goodchef.listenner;

public interface OnChooseDishes {

	// + 和 - 号的监听
	public void onDishAdded();

	public void onDishRemoved();
}
