/*
 * Lists the dishes picked in ChefMenuActivity and lets each one be removed. The map and the list
 * both belong to the activity. A remove click drops the dish from both, redraws the list and sets
 * the activity's badge to the map's size.
 */
package com.obdavex.cook.adapter;

import android.view.View;

import com.obdavex.cook.R;
import com.obdavex.cook.activity.ChefMenuActivity;
import com.obdavex.cook.http.result.data.ChefMenuData;

import java.util.List;
import java.util.Map;

/**
 * 厨师菜单中已选的菜品；“删除”把菜品从 selectedDishes 和列表中去掉
 */
public class SelectedDishesAdapter extends BaseListAdapter<ChefMenuData> {

	private final ChefMenuActivity activity;
	private final Map<Integer, ChefMenuData> selectedDishes;

	public SelectedDishesAdapter(ChefMenuActivity activity, Map<Integer, ChefMenuData> selectedDishes,
			List<ChefMenuData> selectedDishList) {
		super(activity, R.layout.activity_chef_menu_dishes_item);
		this.activity = activity;
		this.selectedDishes = selectedDishes;
		// 与 activity 共用同一个列表，activity 改动后 notifyDataSetChanged 即可
		dataList = selectedDishList;
	}

	@Override
	public void convert(ViewHolder holder, int position, final ChefMenuData item) {
		holder.setText(R.id.food_name, item.name);
		holder.getView(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map is keyed by dishId, while the list removes by equals, so both must hold
				// the same dish for the badge and the rows to agree.
				selectedDishes.remove(item.dishId);
				dataList.remove(item);
				notifyDataSetChanged();
				activity.updateBadge(selectedDishes.size());
			}
		});
	}
}
