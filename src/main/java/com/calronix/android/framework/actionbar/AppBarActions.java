package com.calronix.android.framework.actionbar;

/**
 * 标题栏右边的动作项
 */
public final class AppBarActions {

	private AppBarActions() {
	}

	/**
	 * 动作项被点击
	 */
	public interface OnActionClickListener {
		/** @param action {@link AppBar#ITEM_RIGHT} 为右边的动作项 */
		void onActionClick(int action);
	}
}
