/*
 * ViewPager for InfinitePagerAdapter that starts far into the page range so both directions can be
 * swiped, and can advance one page at a time on a main-thread Handler. startAutoScroll posts
 * scrollTask, which reposts itself while autoScrolling is true; a touch down cancels the pending
 * step, and lifting or cancelling the touch schedules a new one a full interval later.
 */
package com.obdavex.cook.widgets.autoviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 配合 {@link InfinitePagerAdapter} 的 ViewPager：从中间开始，可以一直向两边翻；可以自动翻页，
 * 用户按住时暂停。
 */
public class InfiniteViewPager extends ViewPager {

	/** 多于一项时从这一圈开始，两边都可以翻很久 */
	private static final int START_ROUND = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Interval between automatic steps in milliseconds; 4000 until setAutoScrollTime changes it.
	 */
	private long autoScrollTime = 4000;
	private boolean autoScrolling;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (autoScrolling && getAdapter() != null && getAdapter().getCount() > 1) {
				// The two-argument setCurrentItem is not overridden, so this moves by one page,
				// animated.
				setCurrentItem(getCurrentItem() + 1, true);
			}
			if (autoScrolling) {
				handler.postDelayed(this, autoScrollTime);
			}
		}
	};

	public InfiniteViewPager(Context context) {
		super(context);
	}

	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(InfinitePagerAdapter adapter) {
		super.setAdapter(adapter);
		setCurrentItem(0);
	}

	/**
	 * 转到第 item 项（不是第 item 页）
	 */
	@Override
	public void setCurrentItem(int item) {
		if (getAdapter() instanceof InfinitePagerAdapter) {
			InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();
			int count = adapter.getItemCount();
			if (count > 1) {
				// Example: 3 items and item 1 give page 3 * 1000 + 1 = 3001, which shows item 1
				// and leaves about 3000 pages to the left.
				super.setCurrentItem(count * START_ROUND + item % count, false);
				return;
			}
		}
		super.setCurrentItem(item);
	}

	/**
	 * 自动翻页的间隔，毫秒
	 */
	public void setAutoScrollTime(long autoScrollTime) {
		this.autoScrollTime = autoScrollTime;
	}

	public void startAutoScroll() {
		// Removing first keeps a repeated call from queuing a second task.
		handler.removeCallbacks(scrollTask);
		autoScrolling = true;
		handler.postDelayed(scrollTask, autoScrollTime);
	}

	public void stopAutoScroll() {
		autoScrolling = false;
		handler.removeCallbacks(scrollTask);
	}

	/** 同 {@link #startAutoScroll()} */
	public void startScroll() {
		startAutoScroll();
	}

	/** 同 {@link #stopAutoScroll()} */
	public void stopScroll() {
		stopAutoScroll();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (autoScrolling) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				handler.removeCallbacks(scrollTask);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				handler.removeCallbacks(scrollTask);
				handler.postDelayed(scrollTask, autoScrollTime);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the pending step when the view leaves the window; autoScrolling keeps its value.
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
