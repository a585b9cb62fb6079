/*
 * Draws one dot per adapter item of a ViewPager, the current one opaque white and the rest
 * half-transparent white. setViewPager registers for page changes, which redraw, and for adapter
 * data changes, which re-measure and redraw. For an InfinitePagerAdapter the real item count is
 * used and the current page is reduced modulo that count.
 */
package com.obdavex.cook.widgets.autoviewpager.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.obdavex.cook.widgets.autoviewpager.InfinitePagerAdapter;

/**
 * ViewPager 的页码圆点：每项一个点，当前项为实心的白点。对无限循环的 ViewPager 按真实的项数画。
 */
public class PageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float gap;
	private ViewPager viewPager;

	/**
	 * Only registered when the pager already has an adapter at setViewPager time; an adapter set
	 * later is not observed.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	public PageIndicator(Context context) {
		this(context, null);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 3 * density;
		gap = 8 * density;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(this);
		if (viewPager.getAdapter() != null) {
			viewPager.getAdapter().registerDataSetObserver(observer);
		}
		requestLayout();
		invalidate();
	}

	private int getItemCount() {
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		if (adapter == null) {
			return 0;
		}
		return adapter instanceof InfinitePagerAdapter ? ((InfinitePagerAdapter) adapter).getItemCount()
				: adapter.getCount();
	}

	private int getCurrentIndex() {
		int count = getItemCount();
		// Example: 3 items and current page 3001 give dot 1.
		return count == 0 ? 0 : viewPager.getCurrentItem() % count;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getItemCount();
		// Example: 3 dots, radius 6px and gap 16px at density 2: 3 * 12 + 2 * 16 = 68px plus
		// padding; 0 items give only the padding.
		int width = (int) (count * 2 * radius + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemCount();
		// Nothing is drawn for zero or one item, though the view keeps its measured size.
		if (count <= 1) {
			return;
		}
		int current = getCurrentIndex();
		float total = count * 2 * radius + (count - 1) * gap;
		// Starts at the first dot's centre so the whole row of dots is centred horizontally.
		float x = (getWidth() - total) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
			canvas.drawCircle(x, y, radius, paint);
			x += 2 * radius + gap;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
