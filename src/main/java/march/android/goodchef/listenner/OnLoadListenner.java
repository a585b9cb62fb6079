package march.android.goodchef.listenner;

/**
 * Progress callback; load is passed in by the caller, not derived here.
 */
public interface OnLoadListenner {

	/**
	 * 加载进度监听
	 *
	 * @param current
	 *            当前值
	 * @param total
	 *            总值
	 * @param load
	 *            当前进度
	 */
	public void onLoad(int current, int total, int load);
}
