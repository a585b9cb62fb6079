/*
 * Lists the cuisine categories in the chef menu layout. The row at selectedPosition gets the
 * selected background and yellow text.
 */
package com.obdavex.cook.adapter;

import android.content.Context;
import android.widget.TextView;

import com.obdavex.cook.R;
import com.obdavex.cook.http.result.BaseInfoResult;

/**
 * 厨师菜单左边的菜系列表；selectedPosition 一行显示为选中
 */
public class CuisineAdapter extends BaseListAdapter<BaseInfoResult.CuisineEntityData> {

	/**
	 * Public and not watched. Callers change it and then notify the adapter. The default 0 selects
	 * the first row.
	 */
	public int selectedPosition = 0;

	public CuisineAdapter(Context context) {
		super(context, R.layout.activity_chef_menu_item);
	}

	@Override
	public void convert(ViewHolder holder, int position, BaseInfoResult.CuisineEntityData item) {
		TextView textView = (TextView) holder.getView(R.id.textView);
		textView.setText(item.title);
		boolean selected = position == selectedPosition;
		// Both branches set the background and colour, so recycled rows never keep a stale
		// selection.
		holder.getItemView().setBackgroundResource(selected ? R.drawable.chef_menu_item_selected_bg : R.color.cm_list_item);
		textView.setTextColor(getContext().getResources().getColor(selected ? R.color.yellow : R.color.form));
	}
}
