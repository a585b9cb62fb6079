/*
 * Serves the main pager's fragments from a list of TabInfo entries and gives MainTabHost, through
 * TabProvider, the icon and title of each entry in the same list. Pages and tabs therefore line up
 * by index.
 */
package com.obdavex.cook.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obdavex.cook.fragment.TabInfo;
import com.obdavex.cook.view.MainTabHost;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter implements MainTabHost.TabProvider {

	private List<TabInfo> tabs;

	public MainPagerAdapter(FragmentManager fm, List<TabInfo> tabs) {
		super(fm);
		this.tabs = tabs;
	}

	@Override
	public final Fragment getItem(int i) {
		// Returns the fragment already held in TabInfo rather than creating one;
		// FragmentPagerAdapter asks for it only when it has no fragment for that position yet.
		return tabs.get(i).fragment;
	}

	@Override
	public final int getCount() {
		return tabs.size();
	}

	/**
	 * resolve title text from the TabInfo object at the given index
	 *
	 * @param index
	 */
	private String resolveTitle(int index) {
		TabInfo tab = tabs.get(index);
		// Looks up the title string through the context stored in each TabInfo, so that context
		// must be non-null.
		return tab.context.getString(tab.titleResId);
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		// Page titles and tab titles both go through resolveTitle, so they always match.
		return resolveTitle(position);
	}

	@Override
	public final int getTabIcon(int index) {
		return tabs.get(index).iconResId;
	}

	@Override
	public final String getTabTitle(int index) {
		return resolveTitle(index);
	}
}
