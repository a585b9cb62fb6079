package march.android.goodchef.listenner;

/**
 * Callback for an address picker; one call delivers the whole chosen address.
 */
public abstract interface OnAddressListenner {
	/**
	 * 选择地址之后触发
	 *
	 * @param province
	 *            省份
	 * @param cityId
	 *            城市Id
	 * @param cityName
	 *            城市
	 * @param areaName
	 *            区
	 */
	public void onResult(String province, int cityId, String cityName,
						 String areaName);
}
