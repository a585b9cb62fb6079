package march.android.goodchef.listenner;

public abstract interface OnSearchChefListener {

	/**
	 * Chef search: paramsKeys and paramsValues are parallel arrays of request parameters;
	 * dataStyle and pullStyle say how the result list is updated.
	 */
	public void onSearchChef(String[] paramsKeys, Object[] paramsValues, int dataStyle, int pullStyle,
			boolean showLoading);
}
