/*
 * Pauses a CustomViewPager's auto-scroll timer on every touch action other than ACTION_UP, and
 * starts a fresh timer on ACTION_UP.
 */
package com.obdavex.cook.view;

import android.view.MotionEvent;
import android.view.View;

public final class AutoScrollTouchListener implements View.OnTouchListener {
	private final CustomViewPager viewPager;

	public AutoScrollTouchListener(CustomViewPager viewPager) {
		this.viewPager = viewPager;
	}

	// Pauses auto scrolling while touched and resumes it on release
	@Override
	public final boolean onTouch(View v, final MotionEvent e) {
		// ACTION_CANCEL also falls to default, so a cancelled gesture leaves scrolling stopped.
		switch (e.getAction()) {
		case MotionEvent.ACTION_UP:
			viewPager.startAutoScroll();
			break;
		default:
			if (viewPager.timer != null) {
				viewPager.timer.cancel();
				viewPager.timer = null;
			}
			break;
		}
		// Returning false lets the pager's own touch handling run, so swiping still works.
		return false;
	}
}
