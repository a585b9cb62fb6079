package com.obdavex.cook.view;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdavex.cook.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Pager over a fixed list of views that can advance itself on a Timer.
 */
public class CustomViewPager extends ViewPager {
	public Activity activity;
	public List<View> views;
	public int autoScrollInterval = 0;
	protected Timer timer;
	
	public int getCurrentIndex() {
		// When pages loop the position keeps growing, so it is reduced back to an index into
		// views.
		return getCurrentItem() % views.size();
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity or this cast fails. Auto scroll posts through it.
		CustomViewPager.this.activity = (Activity)context;
	}

	public CustomViewPager(Context context) {
		this(context, null);
	}

	public final class MyPagerAdapter extends PagerAdapter {
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		// No page or a single page is shown as is; more pages loop endlessly
		@Override
		public int getCount() {
			return views.size() <= 1 ? views.size() : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// Positions with the same remainder share one view object, so it is removed before
			// being added again at index 0.
			View curView = views.get(arg1 % views.size());
			((ViewPager) arg0).removeView((View)curView);
			((ViewPager) arg0).addView((View)curView, 0);
			return curView;
		}

		// Views are shared between positions and moved by instantiateItem, so nothing is removed
		// here. PagerAdapter's own destroyItem throws.
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * Adds one dot per page and marks the first one as focused.
	 */
	public void setOvalLayout(LinearLayout parent) {
		if(parent != null) {
			parent.removeAllViews();
			for (int i = 0; i < views.size(); i++) {
				parent.addView(getImageView());
			}
			if(views != null && views.size() != 0){
				parent.getChildAt(0).setBackgroundResource(R.drawable.pager_point_focused);
			}
		}
	}
	
	private ImageView getImageView(){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.eight),getResources().getDimensionPixelSize(R.dimen.eight));
		params.setMargins(5, 0, 5, 0);
		ImageView imageView = new ImageView(activity);
		imageView.setLayoutParams(params);
		imageView.setBackgroundResource(R.drawable.pager_point_normal);
		return imageView;
	}

	public final void startAutoScroll() { 
		final Runnable r = new Runnable() { 
			@Override
			public void run() {
				// Runs on the UI thread because the pager may only be changed there.
				setCurrentItem(getCurrentItem() + 1); 
			} 
		};
		// autoScrollInterval is in milliseconds and must be above 0, because Timer rejects a
		// period of 0. Each call makes a new Timer, so cancel the old one first.
		// A daemon timer, so a pager left running never keeps the process alive on its own.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() { 
				activity.runOnUiThread(r); 
			} 
		}, autoScrollInterval, autoScrollInterval); 
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A timer stopped on detach is started again when the pager comes back.
		if (timer != null) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDetachedFromWindow();
	}
}
