/*
 * Lists delivery time strings from DataListAdapter, coloring the row at selectedPosition with the
 * highlight color and every other row black.
 */
package com.obdavex.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calronix.android.framework.base.adapter.DataListAdapter;
import com.obdavex.cook.R;

/**
 * 送餐时段列表；所选的时段为高亮色（位置 -1 为没有选）
 */
public class TimeSlotAdapter extends DataListAdapter<String> {

	/**
	 * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public TimeSlotAdapter(Context context) {
		super(context);
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		// Redraws at once, so the old row turns black and the new one is highlighted.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			// The cast relies on the root of simple_list_item_1 being a TextView.
			view = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		view.setText(getItem(position));
		view.setTextColor(getContext().getResources().getColor(position == selectedPosition ? R.color.yellow_button
				: R.color.black));
		return view;
	}
}
