/*
 * View helpers. One measures every adapter row to find the height a list needs to show all rows
 * without scrolling. The other makes a page root focusable, so tapping empty space takes focus.
 */
package com.calronix.android.framework.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * View 工具
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * 列表全部展开时的高度：各行测量高度之和加分隔线
	 */
	public static int getListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		// Rows are measured no wider than the list; before layout the list's width is 0, so rows
		// get an unbounded width.
		int width = listView.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position, so the
			// cost grows with the item count.
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		// Dividers sit only between rows: 3 rows with 2 px dividers add 4 px.
		if (adapter.getCount() > 1) {
			height += listView.getDividerHeight() * (adapter.getCount() - 1);
		}
		return height + listView.getPaddingTop() + listView.getPaddingBottom();
	}

	/**
	 * 页面根 view：点在空白处时取得焦点（输入框失去焦点）
	 */
	public static void initView(View rootView) {
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		rootView.setClickable(true);
	}
}
