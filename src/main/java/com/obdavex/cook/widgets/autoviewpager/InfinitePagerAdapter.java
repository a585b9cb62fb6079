/*
 * Pager adapter for looping pages: subclasses give the real item count and a view per item, and
 * page n shows item n % count. Views removed in destroyItem are kept and handed back to getView as
 * convertView.
 */
package com.obdavex.cook.widgets.autoviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限循环的页：多于一项时页数几乎无限，第 n 页显示第 n % getItemCount() 项。
 * 移出的页 view 留着，下次交给 getView 复用。
 */
public abstract class InfinitePagerAdapter extends PagerAdapter {

	private final List<View> recycled = new ArrayList<View>();

	/**
	 * 真实的项数
	 */
	public abstract int getItemCount();

	/**
	 * 第 position 项（0 ≤ position < getItemCount()）的页 view
	 *
	 * @param convertView 可以复用的页 view，或 null
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public int getCount() {
		int count = getItemCount();
		// With 0 or 1 items there is no looping, so the real count is returned.
		return count > 1 ? Integer.MAX_VALUE : count;
	}

	/**
	 * 第 pagePosition 页是第几项
	 */
	public int toItemPosition(int pagePosition) {
		// Example: 3 items and page 3001 give item 1; zero items give 0 instead of dividing by
		// zero.
		int count = getItemCount();
		return count == 0 ? 0 : pagePosition % count;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Takes the most recently recycled view, or null when none is stored.
		View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
		View view = getView(toItemPosition(position), convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycled.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 数据变了：重建各页
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * Returning POSITION_NONE for every page makes notifyDataSetChanged, as called by refresh,
	 * destroy and re-create all pages.
	 */
	@Override
	public int getItemPosition(Object object) {
		// 数据变化后所有页都重建
		return POSITION_NONE;
	}
}
