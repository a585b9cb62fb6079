package com.obdavex.cook.utils;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles taps on the cuisine grid.
 */
public final class HomeComboController$2 implements AdapterView.OnItemClickListener {

    final HomeComboController controller;

    public HomeComboController$2(HomeComboController controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Redraws the grid only when the selection actually changes.
        if (position != controller.selectedCuisine) {
            controller.selectedCuisine = position;
            controller.cuisineAdapter.notifyDataSetChanged();
        }
    }
}
