/*
 * Pages of a chef's dishes, one row per dish, showing a picture and the dish name. Each row's
 * background shows whether the dish id is among the selected dishes held by the host context.
 */
package com.obdavex.cook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calronix.android.framework.base.widget.listview.PageListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;
import com.obdavex.cook.fragment.ChefMenuCuisineFragment;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.data.ChefMenuData;

/**
 * 厨师的菜品：图片和菜名；选中的菜品一行为选中的底色
 */
public class ChefMenuAdapter extends PageListAdapter<ChefMenuData> {

	public ChefMenuAdapter(Context context) {
		super(context);
	}

	/**
	 * 把列表中的一行显示为选中或未选中
	 */
	public void setSelectedState(View row, boolean selected) {
		// Public so callers can change the background of a row directly, for example on a tap,
		// without rebinding.
		row.setBackgroundResource(selected ? R.drawable.appointment_bg_checked : R.drawable.appointment_bg_normal);
	}

	@Override
	protected ViewHolder<ChefMenuData> createViewHolder() {
		return new ViewHolder<ChefMenuData>() {
			private LinearLayout row;
			private ImageView image;
			private TextView nameText;

			@Override
			public void createView() {
				row = ItemRows.row(getContext());
				// The picture is 6 by 4 row paddings, which is 72 by 48 dp.
				image = ItemRows.image(row, 6, 4);
				nameText = ItemRows.text(ItemRows.texts(row), R.color.black);
			}

			@Override
			public void bindData(ChefMenuData item) {
				// The selection is read from the context. If the context is not a
				// DishItemOperator, every row shows as unselected.
				Object host = getContext();
				setSelectedState(row, host instanceof ChefMenuCuisineFragment.DishItemOperator
						&& ((ChefMenuCuisineFragment.DishItemOperator) host).getSelectedDishes().containsKey(item.dishId));
				image.setImageDrawable(null);
				if (!TextUtils.isEmpty(item.imagePath)) {
					// imagePath is joined onto the API base URL before loading.
					ImageLoader.getInstance().displayImage(ApiUrls.getBaseUrl() + item.imagePath, image);
				}
				nameText.setText(item.name);
			}

			@Override
			public View getView() {
				return row;
			}
		};
	}
}
