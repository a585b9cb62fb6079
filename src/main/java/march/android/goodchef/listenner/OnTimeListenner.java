/*
 * Returns a chosen date and time, both as strings.
 */
package march.android.goodchef.listenner;

public interface OnTimeListenner {
	public void onResult(String date, String time);
}
