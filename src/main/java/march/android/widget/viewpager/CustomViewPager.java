package march.android.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obdavex.cook.view.AutoScrollTouchListener;

import java.util.List;

/**
 * The looping banner pager of com.obdavex.cook.view.CustomViewPager, started in one call: the
 * pages, the dot container (or null) and the auto-scroll interval.
 */
public class CustomViewPager extends com.obdavex.cook.view.CustomViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the pages from the first one, adds one dot per page to ovalLayout when it is not null,
	 * and with more than one page advances every autoScrollMillis ms. A touch pauses the advance
	 * until the finger is lifted.
	 */
	public void start(List<View> views, LinearLayout ovalLayout, int autoScrollMillis) {
		stopTimer();
		this.views = views;
		this.autoScrollInterval = autoScrollMillis;
		setOvalLayout(ovalLayout);
		setAdapter(new MyPagerAdapter());
		if (views.size() > 1 && autoScrollMillis > 0) {
			setOnTouchListener(new AutoScrollTouchListener(this));
			startAutoScroll();
		}
	}

	/**
	 * Stops the auto-scroll; does nothing when it is not running.
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
