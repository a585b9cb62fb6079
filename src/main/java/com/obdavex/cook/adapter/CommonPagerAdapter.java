/*
 * A base pager adapter that gives each page one inflated layout and leaves filling it to
 * subclasses through populateItem. instantiateItem inflates the layout, calls populateItem and
 * adds the view to the container. The view itself is returned as the page key, so isViewFromObject
 * compares by identity and destroyItem removes that same view.
 */
package com.obdavex.cook.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdavex.cook.R;

import java.util.List;

public abstract class CommonPagerAdapter<T> extends PagerAdapter {

	protected List<T> items;
	protected int layoutId;
	protected Context context;

	public CommonPagerAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
		// The layout is set here for every subclass; a layoutId of zero or less makes
		// instantiateItem fall back to the base class.
		this.layoutId = R.layout.image_view_pager_item_layout;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public final int getCount() {
		// items must be non-null, because the count comes straight from it.
		return items.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// With no context or no usable layout id, the base PagerAdapter implementation runs
		// instead.
		if (context == null || layoutId <= 0) {
			return super.instantiateItem(container, position);
		}

		View view = LayoutInflater.from(context).inflate(layoutId, null);
		populateItem(view, position);
		container.addView(view, 0);
		return view;
	}

	abstract public void populateItem(View view, int position);

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final void finishUpdate(ViewGroup container) {

	}

	@Override
	public final Parcelable saveState() {
		// Returning null means the pager has no saved state to restore for this adapter.
		return null;
	}
}
