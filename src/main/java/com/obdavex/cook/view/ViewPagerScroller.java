/*
 * Scroller that ignores the duration the pager asks for and uses the public scrollDuration field
 * instead.
 */
package com.obdavex.cook.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * ViewPager 的滚动器：每次翻页用 scrollDuration 毫秒
 */
public class ViewPagerScroller extends Scroller {

	/**
	 * Stays 0 until set, which gives every scroll a zero duration.
	 */
	public int scrollDuration;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}
}
