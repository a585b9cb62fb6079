package com.obdavex.cook.utils;

import android.content.Context;
import android.widget.TextView;

import com.obdavex.cook.R;
import com.obdavex.cook.adapter.ViewHolder;
import com.obdavex.cook.adapter.BaseListAdapter;
import com.obdavex.cook.http.result.BaseInfoResult.CuisineEntityData;

import java.util.List;

/**
 * Grid adapter for cuisines. It highlights whichever position equals the controller's
 * selectedCuisine.
 */
public final class HomeComboController$1 extends BaseListAdapter {

    final HomeComboController controller;

    public HomeComboController$1(HomeComboController controller, Context context, List list) {
        super(context, list, R.layout.dialog_f1a_combo_item);
        this.controller = controller;
    }

    @Override
    public final void convert(ViewHolder holder, int position, Object objType) {
        CuisineEntityData data = (CuisineEntityData) objType;
        TextView view = (TextView) holder.getView(R.id.textView);
        view.setText(data.title);

        // Both branches set background and colour together so reused views never keep the selected
        // look.
        if (controller.selectedCuisine == position) {
            view.setBackgroundResource(R.drawable.appointment_bg_checked);
            view.setTextColor(controller.activity.getResources()
                    .getColor(R.color.yellow_button));
        } else {
            view.setBackgroundResource(R.drawable.appointment_bg_normal);
            view.setTextColor(controller.activity.getResources()
                    .getColor(R.color.gray));
        }
    }
}
