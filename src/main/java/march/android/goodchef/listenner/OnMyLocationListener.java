/*
 * Delivers a resolved location as city, district, street, street number and address strings.
 */
package march.android.goodchef.listenner;

public abstract interface OnMyLocationListener {
	public abstract void onLocation(String city, String district, String street, String streetNumber, String address);
}
