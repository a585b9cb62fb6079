/*
 * Builds a row of tabs from a ViewPager's adapter and keeps the selected tab in step with the
 * current page. setViewPager needs an adapter already set. It registers a page listener and then
 * builds the tabs, but only if the adapter implements TabProvider. A tab click moves the pager
 * without animation and resumes that page's item. The page listener then marks the tab selected.
 */
package com.obdavex.cook.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavex.cook.R;
import com.obdavex.cook.adapter.MainPagerAdapter;

public class MainTabHost extends LinearLayout {
	/**
	 * The adapter must implement this for any tabs to be built; positions run from 0 to getCount()
	 * minus 1.
	 */
	public interface TabProvider {
		int getTabIcon(int position);
		String getTabTitle(int position);
	}
	
	private LayoutInflater inflater;
	private ViewPager viewPager;
	
	private PageChangeListener pageChangeListener = new PageChangeListener();
	private int tabCount = 0;
	
	/**
	 * -1 means no tab has been selected yet, so the first updateSelection has nothing to clear.
	 */
	private int selectedTab = -1;
	
	private ColorStateList titleColors;
	
	public MainTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		titleColors = context.getResources().getColorStateList(R.color.main_tabhost_title_color_selector);
	}
	
	/**
	 * Each call registers the listener again and rebuilds every tab from scratch.
	 */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		if(this.viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter");
		}
		
		this.viewPager.addOnPageChangeListener(pageChangeListener);
		
		populateTabs(this.viewPager.getAdapter());
	}
	
	private final class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			updateSelection(position);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
	}
	
	private void populateTabs(PagerAdapter adapter) {
		removeAllViews();
		tabCount = adapter.getCount();
		// If the pager is past the last tab, it is moved back to it. For example, 4 tabs and
		// current item 5 give setCurrentItem(3).
		if(getCurrentItemIndex() >= tabCount) {
			setCurrentItem(tabCount-1);
		}
		
		if(adapter instanceof TabProvider) {
			TabProvider provider = (TabProvider) adapter;
			for(int i=0; i<tabCount; i++) {
                // The final copy of i lets each click listener keep its own tab index.
                final int index = i;
                
				int icon = provider.getTabIcon(i);
				String title = provider.getTabTitle(i);
				
				View tab = inflater.inflate(R.layout.main_tabhost_item, null);
				ImageView image = (ImageView) tab.findViewById(R.id.tabhost_icon);
				image.setImageResource(icon);
				TextView textView = (TextView) tab.findViewById(R.id.tabhost_title);
				textView.setText(title);
				textView.setTextColor(titleColors);
				tab.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						setCurrentItem(index);
					}
				});
				
				// Zero width with weight 1 gives each tab an equal share of the row.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
				lp.weight = 1;
				addView(tab, i, lp);
			}
		}
		
		updateSelection(getCurrentItemIndex());
	}
	
	private int getCurrentItemIndex() {
		return viewPager.getCurrentItem();
	}
	
	/**
	 * Does not smooth-scroll. It calls onResume on the item that MainPagerAdapter.getItem returns
	 * for the index, so the adapter must be a MainPagerAdapter.
	 */
	final void setCurrentItem(int index) {
		viewPager.setCurrentItem(index, false);
        MainPagerAdapter adapter = (MainPagerAdapter) viewPager.getAdapter();
        adapter.getItem(index).onResume();
	}
	
	private void updateSelection(int selectedTab) {
		// A repeat selection of the current tab is ignored, so no state changes.
		if(selectedTab == this.selectedTab) return;
		
		// The new tab is selected first, then the old one cleared, and the index saved last.
		View tab = getChildAt(selectedTab);
		tab.setSelected(true);
		if(this.selectedTab != -1) {
			tab = getChildAt(this.selectedTab);
			tab.setSelected(false);
		}
		
		this.selectedTab = selectedTab;
	}
}
