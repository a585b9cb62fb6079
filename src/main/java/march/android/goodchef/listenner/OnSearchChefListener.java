package march.android.goodchef.listenner;

public abstract interface OnSearchChefListener {

	/**
	 * Chef search filters; area and chef type are arrays, so each takes several values.
	 */
	public void onSearchChef(String[] areaIds, Object[] chefTypeIds, int secoreIds, int approveType,
			boolean hasOrder);
}
