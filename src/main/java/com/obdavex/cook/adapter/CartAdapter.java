/*
 * Shows the cart rows using DishAdapter.DishRow, recovered from the recycled view's tag. The
 * Context must implement CartListener. The "+" button raises the count itself only for rice and
 * leaves other dishes to the listener. The "-" button lowers the count before calling the
 * listener. Each click then rebinds the list.
 */
package com.obdavex.cook.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obdavex.cook.R;
import com.obdavex.cook.http.result.DishesListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车：每道菜（米饭也是一行）的名字、小计、“-”、份数、“+”。加减的结果交给 CartListener
 * （即传入的 Context）：米饭的份数由本适配器加，其他菜由 listener 加；减时份数已减。
 */
public class CartAdapter extends BaseAdapter {

	/**
	 * 购物车中的份数要变了
	 */
	public interface CartListener {

		/** 点了“+” */
		void onCartDishAdd(DishesListResult.DishListEntity.DishEntity dish);

		/** 点了“-”；份数已减 */
		void onCartDishRemove(DishesListResult.DishListEntity.DishEntity dish);
	}

	private final Context context;
	private final CartListener listener;
	private List<DishesListResult.DishListEntity.DishEntity> dishes =
			new ArrayList<DishesListResult.DishListEntity.DishEntity>();

	public CartAdapter(Context context) {
		this.context = context;
		// The cast throws ClassCastException if the Context does not implement CartListener.
		this.listener = (CartListener) context;
	}

	public void setCartDishes(List<DishesListResult.DishListEntity.DishEntity> dishes) {
		// Null becomes an empty list. Otherwise the caller's list is kept and later count changes
		// are written into its items.
		this.dishes = dishes == null ? new ArrayList<DishesListResult.DishListEntity.DishEntity>() : dishes;
		notifyDataSetChanged();
	}

	/**
	 * 一道菜的份数变了
	 */
	public void updateDish(DishesListResult.DishListEntity.DishEntity dish) {
		// The dish argument is not read; the whole list is rebound.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dishes.size();
	}

	@Override
	public DishesListResult.DishListEntity.DishEntity getItem(int position) {
		return dishes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view carries its DishRow in its tag, set by the DishRow constructor.
		DishAdapter.DishRow row = convertView == null ? new DishAdapter.DishRow(context)
				: (DishAdapter.DishRow) convertView.getTag();
		final DishesListResult.DishListEntity.DishEntity dish = getItem(position);
		row.nameText.setText(dish.getCuisineName());
		// Shows the subtotal, unit price times count after the yuan sign. A price of 12 with count
		// 3 shows 36.
		row.priceText.setText(context.getString(R.string.positive_yuan_sign) + dish.getPrice() * dish.getCount());
		row.countText.setText(String.valueOf(dish.getCount()));
		// The listeners are set again on every bind, so a recycled row acts on the dish now shown,
		// not the earlier one.
		row.addText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dish.isRice()) {
					dish.setCount(dish.getCount() + 1);
				}
				listener.onCartDishAdd(dish);
				notifyDataSetChanged();
			}
		});
		row.removeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard keeps the count from going below zero. At zero, "-" does nothing and
				// the listener is not called.
				if (dish.getCount() > 0) {
					dish.setCount(dish.getCount() - 1);
					listener.onCartDishRemove(dish);
					notifyDataSetChanged();
				}
			}
		});
		return row.view;
	}
}
