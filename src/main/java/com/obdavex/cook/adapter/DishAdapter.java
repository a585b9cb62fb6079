/*
 * Lists a kitchen's dishes in rows built by DishRow in code and recovered from the recycled view's
 * tag. The Context must implement DishChangeListener. The "+" button passes its screen position
 * and the dish to the listener without changing the count. The "-" button lowers the count first
 * and then calls the listener. Each click rebinds the list. While the kitchen is not open, none of
 * the three controls are shown.
 */
package com.obdavex.cook.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.calronix.android.framework.base.adapter.DataListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavex.cook.R;
import com.obdavex.cook.http.result.DishesListResult;

import java.util.List;

/**
 * 厨房的菜品：每类的第一道之上是类名，菜名、价格、余量，厨房营业时有“-”、份数、“+”。加减的结果交给 DishChangeListener
 * （即传入的 Context）。
 */
public class DishAdapter extends DataListAdapter<DishesListResult.DishListEntity.DishEntity> {

	/**
	 * 菜品的份数要变了
	 */
	public interface DishChangeListener {

		/**
		 * 点了“+”；份数由 listener 加
		 *
		 * @param addBtnLocation “+”在屏幕上的位置（x, y）
		 */
		void onDishAdd(int[] addBtnLocation, DishesListResult.DishListEntity.DishEntity dish);

		/**
		 * 点了“-”；份数已减
		 */
		void onDishRemove(DishesListResult.DishListEntity.DishEntity dish);
	}

	private final DishChangeListener listener;
	/**
	 * Defaults to false, so the controls stay hidden until setKitchenOpen(true) is called.
	 */
	private boolean kitchenOpen;

	public DishAdapter(Context context) {
		super(context);
		// The cast throws ClassCastException if the Context does not implement DishChangeListener.
		this.listener = (DishChangeListener) context;
	}

	public void setDishes(List<DishesListResult.DishListEntity.DishEntity> dishes) {
		setData(dishes);
	}

	/**
	 * 厨房没有营业时不能加减
	 */
	public void setKitchenOpen(boolean kitchenOpen) {
		this.kitchenOpen = kitchenOpen;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = getContext();
		DishRow row = convertView == null ? new DishRow(context) : (DishRow) convertView.getTag();
		final DishesListResult.DishListEntity.DishEntity dish = getItem(position);
		String type = dish.getItemType();
		// A category heading shows only on items whose type is one of the two marker values. The
		// text is still set on other rows, but they hide it.
		row.categoryText.setVisibility("bentoIcon".equals(type) || "specialIcon".equals(type) ? View.VISIBLE : View.GONE);
		row.categoryText.setText("bentoIcon".equals(type) ? "便当套餐" : "特色菜");
		row.nameText.setText(dish.getCuisineName());
		// The stock description follows the price after two spaces, or is left out when it is
		// null.
		row.priceText.setText(context.getString(R.string.positive_yuan_sign) + dish.getPrice()
				+ (dish.getStockDesc() == null ? "" : "  " + dish.getStockDesc()));
		row.countText.setText(String.valueOf(dish.getCount()));
		// "+" shows whenever the kitchen is open. The count and "-" also need a count above zero,
		// so a dish at 0 shows only "+".
		int controls = kitchenOpen ? View.VISIBLE : View.GONE;
		row.addText.setVisibility(controls);
		row.countText.setVisibility(kitchenOpen && dish.getCount() > 0 ? View.VISIBLE : View.GONE);
		row.removeText.setVisibility(kitchenOpen && dish.getCount() > 0 ? View.VISIBLE : View.GONE);
		row.addText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getLocationOnScreen fills x then y of the "+" view.
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				listener.onDishAdd(location, dish);
				// The count is left to the listener; this only rebinds after the listener returns.
				notifyDataSetChanged();
			}
		});
		row.removeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard keeps the count from going below zero.
				if (dish.getCount() > 0) {
					dish.setCount(dish.getCount() - 1);
					listener.onDishRemove(dish);
					notifyDataSetChanged();
				}
			}
		});
		return row.view;
	}

	/**
	 * 一行：名字和价格，“-”、份数、“+”
	 */
	static class DishRow {

		/**
		 * The row root; it also carries this DishRow as its tag.
		 */
		final LinearLayout view;
		final TextView categoryText;
		final TextView nameText;
		final TextView priceText;
		final TextView removeText;
		final TextView countText;
		final TextView addText;

		DishRow(Context context) {
			// The padding is the 12 dp row padding from ItemRows.
			int padding = ItemRows.padding(context);
			view = new LinearLayout(context);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setPadding(padding, padding, padding, padding);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			categoryText = new TextView(context);
			// Hidden by default; getView sets its visibility on every bind.
			categoryText.setVisibility(View.GONE);
			categoryText.setTextColor(context.getResources().getColor(R.color.yellow_button));
			texts.addView(categoryText);
			nameText = new TextView(context);
			nameText.setTextColor(context.getResources().getColor(R.color.black));
			texts.addView(nameText);
			priceText = new TextView(context);
			priceText.setTextColor(context.getResources().getColor(R.color.gray));
			texts.addView(priceText);
			// Zero width with weight 1 lets the text column take the free width, pushing the
			// controls to the right edge.
			view.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			removeText = button(context, "－", padding);
			view.addView(removeText);
			countText = new TextView(context);
			countText.setPadding(padding, 0, padding, 0);
			view.addView(countText);
			addText = button(context, "＋", padding);
			view.addView(addText);
			// The tag is what lets getView and CartAdapter reuse this row from a convertView.
			view.setTag(this);
		}

		private static TextView button(Context context, String text, int padding) {
			TextView button = new TextView(context);
			button.setText(text);
			button.setTextColor(context.getResources().getColor(R.color.yellow_button));
			button.setTextSize(20);
			// The text size is 20 sp, and the side padding is half the row padding.
			button.setPadding(padding / 2, 0, padding / 2, 0);
			return button;
		}
	}
}
