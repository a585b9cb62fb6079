/*
 * Popup list of cuisines shown below an anchor: a first row meaning all cuisines, then one row per
 * flavor, with the row matching selected in the highlight color. Clicking a row dismisses the
 * popup and passes its flavor, or null for the first row, to the listener. attachTo must come
 * before show, which drops the popup below that anchor.
 */
package com.obdavex.cook.widgets.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdavex.cook.R;
import com.obdavex.cook.http.result.BaseConfigResult;

import java.util.List;

/**
 * 在筛选栏下方弹出的菜系列表：第一行“全部菜系”（选它时回调 null），其余为各菜系；当前选中的高亮
 */
public class CuisinePopup extends PopupWindow {

	/**
	 * 选定了菜系；flavor 为 null 表示不限
	 */
	public interface OnFlavorSelectedListener {
		void onFlavorSelected(BaseConfigResult.BaseConfigData.FlavorData flavor);
	}

	private final Context context;
	private final OnFlavorSelectedListener listener;
	private View anchor;

	public CuisinePopup(Context context, List<BaseConfigResult.BaseConfigData.FlavorData> flavors,
			BaseConfigResult.BaseConfigData.FlavorData selected, OnFlavorSelectedListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(0xFFFFFFFF);
		// The all-cuisines row is highlighted only when nothing is selected.
		list.addView(createRow("全部菜系", null, selected == null));
		if (flavors != null) {
			for (BaseConfigResult.BaseConfigData.FlavorData flavor : flavors) {
				// Rows match by flavor id; a selected flavor with a null id highlights no row.
				boolean isSelected = selected != null && selected.getFlavorId() != null
						&& selected.getFlavorId().equals(flavor.getFlavorId());
				list.addView(createRow(flavor.getFlavorName(), flavor, isSelected));
			}
		}
		// Wrapped in a ScrollView so a long list can scroll inside the popup.
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(list);
		setContentView(scrollView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A transparent background drawable together with outside touch lets a touch outside close
		// the popup.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	private View createRow(String text, final BaseConfigResult.BaseConfigData.FlavorData flavor, boolean selected) {
		TextView row = new TextView(context);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		row.setPadding(padding, padding, padding, padding);
		row.setText(text);
		row.setTextColor(context.getResources().getColor(selected ? R.color.yellow_button : R.color.black));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// listener is called without a null check, so the constructor needs a non-null
				// one.
				listener.onFlavorSelected(flavor);
			}
		});
		return row;
	}

	/**
	 * 弹出在 anchor 的下方
	 */
	public void attachTo(View anchor) {
		this.anchor = anchor;
	}

	public void show() {
		showAsDropDown(anchor);
	}
}
