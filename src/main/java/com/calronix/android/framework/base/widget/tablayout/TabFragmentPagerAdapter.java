/*
 * Feeds a view pager from one list of page descriptors. Each FragmentBinder carries a prebuilt
 * fragment and its tab title, and the pager reads the count, the page fragment and the title by
 * list position. getItem hands back the held instance rather than creating a new one.
 */
package com.calronix.android.framework.base.widget.tablayout;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 每页一个 Fragment 的分页适配器；页的标题为各 {@link FragmentBinder} 的标题
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * 一页：序号、标题、类型和 Fragment
	 */
	public static class FragmentBinder {

		/**
		 * index and type are only stored for callers; pages are ordered by list position, not by
		 * index.
		 */
		private final int index;
		private final String title;
		private final int type;
		private final Fragment fragment;

		public FragmentBinder(int index, String title, int type, Fragment fragment) {
			this.index = index;
			this.title = title;
			this.type = type;
			this.fragment = fragment;
		}

		public int getIndex() {
			return index;
		}

		public String getTitle() {
			return title;
		}

		public int getType() {
			return type;
		}

		public Fragment getFragment() {
			return fragment;
		}
	}

	private final List<FragmentBinder> binders;

	public TabFragmentPagerAdapter(Activity activity, FragmentManager fragmentManager, List<FragmentBinder> binders) {
		super(fragmentManager);
		// A null list becomes empty, giving zero pages; a given list is kept as the same
		// reference, so later changes to it change the pages.
		this.binders = binders == null ? new ArrayList<FragmentBinder>() : binders;
	}

	public int getTabCount() {
		return binders.size();
	}

	/**
	 * position indexes the list directly, so a value at or past getTabCount throws from List.get.
	 */
	public Fragment getFragment(int position) {
		return binders.get(position).getFragment();
	}

	@Override
	public Fragment getItem(int position) {
		return getFragment(position);
	}

	@Override
	public int getCount() {
		return getTabCount();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return binders.get(position).getTitle();
	}
}
