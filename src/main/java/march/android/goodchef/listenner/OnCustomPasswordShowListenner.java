/*
 * Hands a custom password entry's result back as an int array.
 */
package march.android.goodchef.listenner;

public interface OnCustomPasswordShowListenner {

	/**
	 * 输入结果返回
	 */
	public void onResult(int[] data);
}
