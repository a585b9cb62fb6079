/*
 * Builds a horizontally scrolling row of tabs for a ViewPager. setViewPager clears the strip,
 * listens for page changes and adds one tab per adapter page; clicking a tab selects its page.
 * Each page-scroll callback goes to two places: the inner TabStrip, which stores the position and
 * fraction and redraws an indicator bar between neighbouring tabs, and scrollToTab, which keeps
 * that tab centred. setCustomTabView and setDistributeEvenly only affect tabs built by a later
 * setViewPager call, because populateTabs reads them then.
 */
package com.obdavex.cook.widgets.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 上方可横向滚动的标签栏：每页一个标签（文字为页标题），当前页的标签下有指示线，
 * 点标签翻到那一页。
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Sole child of this scroll view; its children are the tabs in page order, so child index
	 * equals page position.
	 */
	private final TabStrip tabStrip;
	private ViewPager viewPager;
	private int tabViewLayoutId;
	private int tabViewTextViewId;
	private boolean distributeEvenly;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill viewport stretches the strip to at least this view's width, so evenly weighted tabs
		// can spread across the whole view when their content is narrower.
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 标签的布局和其中显示标题的 TextView 的 id
	 */
	public void setCustomTabView(int layoutResId, int textViewId) {
		tabViewLayoutId = layoutResId;
		tabViewTextViewId = textViewId;
	}

	/**
	 * 指示线的颜色
	 */
	public void setSelectedIndicatorColors(int color) {
		// The paint is shared with TabStrip.onDraw, and invalidate shows the new colour without
		// waiting for a scroll.
		tabStrip.indicatorPaint.setColor(color);
		tabStrip.invalidate();
	}

	/**
	 * 为 true 时各标签平分宽度
	 */
	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// Tabs of any earlier pager are dropped first; a null pager leaves the strip empty.
		tabStrip.removeAllViews();
		if (viewPager == null) {
			return;
		}
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position is the left page of a drag and positionOffset its fraction toward the
				// next, so the bar and scroll follow the finger.
				tabStrip.onPageScrolled(position, positionOffset);
				scrollToTab(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
				tabStrip.onPageScrolled(position, 0);
				scrollToTab(position, 0);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		populateTabs();
	}

	/** 翻到前一页 */
	public void scrollLeft() {
		if (viewPager != null && viewPager.getCurrentItem() > 0) {
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
		}
	}

	/** 翻到后一页 */
	public void scrollRight() {
		if (viewPager != null && viewPager.getAdapter() != null
				&& viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		}
	}

	private void populateTabs() {
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView;
			TextView titleView;
			if (tabViewLayoutId != 0) {
				// Inflated with the strip as parent but not attached, so the layout's own params
				// are kept for the weight step below.
				tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
				titleView = (TextView) tabView.findViewById(tabViewTextViewId);
			} else {
				titleView = new TextView(getContext());
				titleView.setGravity(Gravity.CENTER);
				// 12dp in pixels, e.g. 24 px at density 2.0.
				int padding = (int) (12 * getResources().getDisplayMetrics().density);
				titleView.setPadding(padding, padding, padding, padding);
				tabView = titleView;
			}
			if (titleView != null) {
				titleView.setText(adapter.getPageTitle(i));
			}
			if (distributeEvenly) {
				// Width 0 with weight 1 gives every tab an equal share, e.g. three tabs in 360 px
				// get 120 px each; null params on a code-built TextView become defaults.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabStrip.generateLayoutParams(tabView.getLayoutParams());
				params.width = 0;
				params.weight = 1;
				tabView.setLayoutParams(params);
			}
			// Copied to a final local so each click listener keeps its own page index.
			final int position = i;
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tabStrip.addView(tabView);
		}
		tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0);
	}

	private void scrollToTab(int position, float offset) {
		View tab = tabStrip.getChildAt(position);
		if (tab != null) {
			// Centres the tab's left edge plus the scrolled fraction of its width: left 300, width
			// 100, offset 0.5 and view width 400 give 300 + 50 - 150 = 200.
			scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	/**
	 * 标签的容器，画当前标签下的指示线
	 */
	private static class TabStrip extends LinearLayout {

		final Paint indicatorPaint = new Paint();
		private final int indicatorHeight;
		private int selectedPosition;
		private float selectionOffset;

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw by default; this enables it so the bar is drawn.
			setWillNotDraw(false);
			indicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
			indicatorPaint.setColor(0xFF33B5E5);
		}

		@Override
		public LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams params) {
			return params == null ? generateDefaultLayoutParams() : super.generateLayoutParams(params);
		}

		void onPageScrolled(int position, float offset) {
			selectedPosition = position;
			selectionOffset = offset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			View selected = getChildAt(selectedPosition);
			if (selected == null) {
				return;
			}
			int left = selected.getLeft();
			int right = selected.getRight();
			View next = getChildAt(selectedPosition + 1);
			if (selectionOffset > 0 && next != null) {
				// Linear blend toward the next tab: offset 0.25 with left 0 and next left 100
				// starts the bar at 25. The last tab has no next, so the bar stays under it.
				left = (int) (selectionOffset * next.getLeft() + (1 - selectionOffset) * left);
				right = (int) (selectionOffset * next.getRight() + (1 - selectionOffset) * right);
			}
			canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
		}
	}
}
