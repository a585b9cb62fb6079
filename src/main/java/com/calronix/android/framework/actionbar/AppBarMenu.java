package com.calronix.android.framework.actionbar;

/**
 * 标题栏右边的菜单项
 */
public final class AppBarMenu {

	private AppBarMenu() {
	}

	/**
	 * 菜单项被点击
	 */
	public interface OnMenuItemClickListener {
		/** @param id {@link AppBar#ITEM_RIGHT} 为右边的菜单项 */
		void onMenuItemClick(int id);
	}
}
