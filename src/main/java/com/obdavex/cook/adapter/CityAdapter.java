/*
 * Binds each city item to an inflated row with the city name. The check mark is shown only for the
 * item flagged as selected.
 */
package com.obdavex.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calronix.android.framework.base.adapter.DataListAdapter;
import com.obdavex.cook.R;
import com.obdavex.cook.activity.CitySelectorActivity;

/**
 * 城市列表；所选的城市后面有一个对勾
 */
public class CityAdapter extends DataListAdapter<CitySelectorActivity.HotCityItem> {

	public CityAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// A new row is inflated only when none is handed back for reuse.
			view = LayoutInflater.from(getContext()).inflate(R.layout.activity_home_all_cities_item, parent, false);
		}
		CitySelectorActivity.HotCityItem city = getItem(position);
		((TextView) view.findViewById(R.id.show)).setText(city.mCityName);
		// INVISIBLE rather than GONE keeps the mark's space, so rows keep the same layout whether
		// or not they are selected.
		view.findViewById(R.id.current).setVisibility(city.mIsSelectedCity ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
